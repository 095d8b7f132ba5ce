package com.torritia.world;

import com.torritia.IafMod;
import com.torritia.world.gen.WorldGenMountainDragonRoost;
import com.torritia.world.gen.processor.DreadPortalProcessor;
import com.torritia.world.gen.processor.GorgonTempleProcessor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/**
 * The mod's world-generation types that worldgen data can name: the mountain dragon-roost feature,
 * the biome placement filter and the two template processors.
 */
public final class IafWorldRegistry {

    private IafWorldRegistry() {
    }

    public static void init() {
        Registry.register(BuiltInRegistries.FEATURE, IafMod.id("mountain_dragon_roost"),
                new WorldGenMountainDragonRoost(null).codec());
        Registry.register(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, IafMod.id("custom_biome_filter"),
                CustomBiomeFilter.CODEC);
        Registry.register(BuiltInRegistries.STRUCTURE_PROCESSOR, IafMod.id("gorgon_temple_processor"),
                GorgonTempleProcessor.CODEC);
        // Its codec builds a fresh processor on each call; the one registered here stands for it.
        Registry.register(BuiltInRegistries.STRUCTURE_PROCESSOR, IafMod.id("dread_portal_processor"),
                new DreadPortalProcessor(BlockPos.ZERO, null, null).codec());
    }
}
