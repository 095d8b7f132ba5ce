// Stand-in for Minecraft's PlacementContext (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Only holds three values; the game's class also answers height and block queries.
 */
public class PlacementContext {
    private final WorldGenLevel level;
    private final ChunkGenerator generator;
    private final Optional<PlacedFeature> topFeature;

    public PlacementContext(WorldGenLevel level, ChunkGenerator generator, Optional<PlacedFeature> topFeature) {
        this.level = level;
        this.generator = generator;
        this.topFeature = topFeature;
    }

    public WorldGenLevel getLevel() {
        return level;
    }

    public ChunkGenerator generator() {
        return generator;
    }

    public Optional<PlacedFeature> topFeature() {
        return topFeature;
    }
}
