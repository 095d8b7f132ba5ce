// Stand-in for Minecraft's PlacementModifier (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Turns one placement position into none, one or several. */
public interface PlacementModifier {
    Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);
}
