// Stand-in for Minecraft's PlacedFeature (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/** A feature with the rules of where it is placed: each modifier turns every position so far into its own. */
public class PlacedFeature {
    private final Feature feature;
    private final List<PlacementModifier> placement;

    public PlacedFeature(Feature feature, List<PlacementModifier> placement) {
        this.feature = feature;
        this.placement = List.copyOf(placement);
    }

    /** Places the feature at each position its modifiers give from the origin; true when any was placed. */
    public boolean placeWithBiomeCheck(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        PlacementContext context = new PlacementContext(level, generator, Optional.of(this));
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier modifier : placement) {
            positions = positions.flatMap(pos -> modifier.getPositions(context, random, pos));
        }
        boolean placed = false;
        for (BlockPos pos : positions.toList()) placed |= feature.place(level, generator, random, pos);
        return placed;
    }
}
