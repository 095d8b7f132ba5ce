package com.torritia.world;

import com.torritia.IafMod;
import com.torritia.world.gen.WorldGenMountainDragonRoost;
import com.torritia.world.gen.processor.DreadPortalProcessor;
import com.torritia.world.gen.processor.GorgonTempleProcessor;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.levelgen.GenerationStep;

/**
 * The mod's world-generation types that worldgen data can name: the mountain dragon-roost feature,
 * the biome placement filter and the two template processors; the roost is placed in the mountains.
 */
public final class IafWorldRegistry {

    private IafWorldRegistry() {
    }

    public static void init() {
        Registry.register(BuiltInRegistries.FEATURE, IafMod.id("mountain_dragon_roost"),
                new WorldGenMountainDragonRoost(null).codec());
        Registry.register(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, IafMod.id("custom_biome_filter"),
                CustomBiomeFilter.CODEC);
        BiomeModifications.addFeature(BiomeSelectors.tag(BiomeTags.IS_MOUNTAIN), GenerationStep.Decoration.SURFACE_STRUCTURES,
                ResourceKey.create(Registries.PLACED_FEATURE, IafMod.id("mountain_dragon_roost")));
        Registry.register(BuiltInRegistries.STRUCTURE_PROCESSOR, IafMod.id("gorgon_temple_processor"),
                GorgonTempleProcessor.CODEC);
        // Its codec builds a fresh processor on each call; the one registered here stands for it.
        Registry.register(BuiltInRegistries.STRUCTURE_PROCESSOR, IafMod.id("dread_portal_processor"),
                new DreadPortalProcessor(BlockPos.ZERO, null, null).codec());
    }
}
