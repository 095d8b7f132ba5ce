/*
 * Registers two client-side item-model properties under ids built by IafMod.id: a numeric one read
 * from a dragon horn's stored type, and a boolean one telling whether a summoning crystal holds a
 * dragon. init puts each record's codec into the vanilla id mapper, so it has to run before any
 * item definition that names these ids is decoded. Both records have no fields, so their unit
 * codecs always yield one shared instance.
 */
package com.torritia.client.render.item;

import com.torritia.IafMod;
import com.torritia.item.ItemDragonHorn;
import com.torritia.item.ItemSummoningCrystal;
import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** Custom item-model properties ({@code horn_dragon}, {@code has_dragon}), registered with the
 *  range-select and conditional item-model property id mappers. */
public final class IafItemProperties {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private IafItemProperties() {}

    public static void init() {
        RangeSelectItemModelProperties.ID_MAPPER.put(IafMod.id("horn_dragon"), HornDragon.MAP_CODEC);
        ConditionalItemModelProperties.ID_MAPPER.put(IafMod.id("has_dragon"), HasDragon.MAP_CODEC);
    }

    /** The horn's stored dragon type, scaled by 0.25 for range selection. */
    public record HornDragon() implements RangeSelectItemModelProperty {
        public static final MapCodec<HornDragon> MAP_CODEC = MapCodec.unit(new HornDragon());

        @Override
        public float get(
                ItemStack itemStack,
                @Nullable ClientLevel level,
                @Nullable ItemOwner owner,
                int seed
        ) {
            // Scales by a quarter, so a stored type of 2 gives 0.5 and item-model thresholds are
            // written in steps of 0.25; the level, owner and seed are ignored.
            return ItemDragonHorn.getDragonType(itemStack) * 0.25f;
        }

        @Override
        public MapCodec<HornDragon> type() {
            // The returned codec is how the property is written back out under its registered id.
            return MAP_CODEC;
        }
    }

    /** Whether the summoning crystal holds a stored dragon. */
    public record HasDragon() implements ConditionalItemModelProperty {
        public static final MapCodec<HasDragon> MAP_CODEC = MapCodec.unit(new HasDragon());

        @Override
        public boolean get(
                ItemStack itemStack,
                @Nullable ClientLevel level,
                @Nullable LivingEntity owner,
                int seed,
                ItemDisplayContext displayContext
        ) {
            // Depends only on the stack, so the display context and holder make no difference.
            return ItemSummoningCrystal.hasDragon(itemStack);
        }

        @Override
        public MapCodec<HasDragon> type() {
            return MAP_CODEC;
        }
    }
}
