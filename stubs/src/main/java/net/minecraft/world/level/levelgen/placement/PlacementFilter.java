// Stand-in for Minecraft's PlacementFilter (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Keeps or drops a placement position. */
public interface PlacementFilter {
    boolean shouldPlace(PlacementContext context, RandomSource random, BlockPos pos);

    MapCodec<? extends PlacementFilter> codec();
}
