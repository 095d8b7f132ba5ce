package com.torritia.world.gen;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Inputs for placing a feature at a position.
 */
public record FeatureContext(WorldGenLevel level, ChunkGenerator chunkGenerator, RandomSource random, BlockPos origin) {}
