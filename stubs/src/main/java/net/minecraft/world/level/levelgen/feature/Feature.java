// Stand-in for Minecraft's Feature (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** Something placed into the world during generation; true when it was placed. */
public interface Feature {
    boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin);

    MapCodec<? extends Feature> codec();
}
