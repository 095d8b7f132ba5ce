package com.torritia.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** Cryona's staff, carried in her off hand beside her sword. */
public class ItemDreadQueenStaff extends Item {

    public ItemDreadQueenStaff(Properties properties) {
        super(properties);
    }

    /** Whether the entity holds Cryona's staff or sword in either hand; false for null. */
    public static boolean holdsCryonasWeapon(@Nullable LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        return isCryonasWeapon(entity.getMainHandItem()) || isCryonasWeapon(entity.getOffhandItem());
    }

    private static boolean isCryonasWeapon(ItemStack stack) {
        return stack.is(IafItemRegistry.DREAD_QUEEN_STAFF) || stack.is(IafItemRegistry.DREAD_QUEEN_SWORD);
    }
}
