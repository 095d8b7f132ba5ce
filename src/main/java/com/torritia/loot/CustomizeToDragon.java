package com.torritia.loot;

import com.torritia.IafMod;
import com.torritia.entity.EntityDragonBase;
import com.torritia.item.IafItemRegistry;
import com.torritia.item.ItemDragonEgg.EggType;

import com.mojang.serialization.MapCodec;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Loot function {@code <modid>:customize_to_dragon}: turns a dragon item of any element (blood,
 * heart, skull) into the one of the element of the dragon that dropped it, and dragon scales or
 * eggs of any colour into those of its colour. Other items and drops of other entities are left
 * alone.
 */
public final class CustomizeToDragon implements LootItemFunction {

    public static final CustomizeToDragon INSTANCE = new CustomizeToDragon();
    public static final MapCodec<CustomizeToDragon> MAP_CODEC = MapCodec.unit(INSTANCE);

    private static final String SCALES = "dragonscales_";
    private static final String EGG = "dragonegg_";

    private CustomizeToDragon() {}

    @Override
    public MapCodec<CustomizeToDragon> codec() {
        return MAP_CODEC;
    }

    @Override
    public Set<ContextKey<?>> getReferencedContextParams() {
        return Set.of(LootContextParams.THIS_ENTITY);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        if (!(context.getOptionalParameter(LootContextParams.THIS_ENTITY) instanceof EntityDragonBase dragon)) {
            return stack;
        }
        Item[][] families = {
                {IafItemRegistry.FIRE_DRAGON_BLOOD, IafItemRegistry.ICE_DRAGON_BLOOD, IafItemRegistry.LIGHTNING_DRAGON_BLOOD},
                {IafItemRegistry.FIRE_DRAGON_HEART, IafItemRegistry.ICE_DRAGON_HEART, IafItemRegistry.LIGHTNING_DRAGON_HEART},
                {IafItemRegistry.DRAGON_SKULL_FIRE, IafItemRegistry.DRAGON_SKULL_ICE, IafItemRegistry.DRAGON_SKULL_LIGHTNING},
        };
        // Families and egg types both run in DragonType order: fire, ice, lightning.
        int element = dragon.dragonType.ordinal();
        // Egg types run four colours per element, in element then variant order.
        EggType color = EggType.values()[element * 4 + dragon.getVariant()];
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        if (path.startsWith(SCALES) || path.startsWith(EGG)) {
            String prefix = path.startsWith(SCALES) ? SCALES : EGG;
            return stack.transmuteCopy(BuiltInRegistries.ITEM.getValue(IafMod.id(prefix + color.id())));
        }
        for (Item[] family : families) {
            for (Item item : family) {
                if (stack.is(item)) {
                    return stack.transmuteCopy(family[element]);
                }
            }
        }
        return stack;
    }
}
