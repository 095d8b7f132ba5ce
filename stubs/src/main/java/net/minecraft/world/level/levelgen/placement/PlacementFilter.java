// Stand-in for Minecraft's PlacementFilter (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

/** Keeps or drops a placement position. */
public interface PlacementFilter extends PlacementModifier {
    boolean shouldPlace(PlacementContext context, RandomSource random, BlockPos pos);

    MapCodec<? extends PlacementFilter> codec();

    @Override
    default Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
        return shouldPlace(context, random, pos) ? Stream.of(pos) : Stream.empty();
    }
}
