package com.torritia.loot;

import com.torritia.IafMod;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.item.ItemSeaSerpentArmor.SerpentColor;
import com.torritia.util.EntityNbt;

import com.mojang.serialization.MapCodec;

import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

/**
 * Loot function {@code <modid>:customize_to_sea_serpent}: turns sea serpent scales of any colour
 * into the scales of the colour of the sea serpent that dropped them. The colour is the
 * serpent's saved {@code Variant}, an index into {@link SerpentColor}. Other items and drops of
 * other entities are left alone.
 */
public final class CustomizeToSeaSerpent implements LootItemFunction {

    public static final CustomizeToSeaSerpent INSTANCE = new CustomizeToSeaSerpent();
    public static final MapCodec<CustomizeToSeaSerpent> MAP_CODEC = MapCodec.unit(INSTANCE);

    private static final String SCALES = "sea_serpent_scales_";

    private CustomizeToSeaSerpent() {}

    @Override
    public MapCodec<CustomizeToSeaSerpent> codec() {
        return MAP_CODEC;
    }

    @Override
    public Set<ContextKey<?>> getReferencedContextParams() {
        return Set.of(LootContextParams.THIS_ENTITY);
    }

    @Override
    public ItemStack apply(ItemStack stack, LootContext context) {
        Entity serpent = context.getOptionalParameter(LootContextParams.THIS_ENTITY);
        if (serpent == null || serpent.getType() != IafEntityRegistry.SEA_SERPENT
                || !BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().startsWith(SCALES)) {
            return stack;
        }
        SerpentColor[] colors = SerpentColor.values();
        int variant = Math.floorMod(EntityNbt.save(serpent).getIntOr("Variant", 0), colors.length);
        return stack.transmuteCopy(BuiltInRegistries.ITEM.getValue(IafMod.id(SCALES + colors[variant].resourceName)));
    }
}
