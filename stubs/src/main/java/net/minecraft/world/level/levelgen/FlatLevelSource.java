// Stand-in for Minecraft's FlatLevelSource (host API, plain; not the real game).
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A flat world: the same column of layers, from the bottom of the level up, at every x/z, all in one biome. */
public class FlatLevelSource extends ChunkGenerator {
    private final BlockState[] layers;
    private final boolean features;

    /** The layers from the bottom up, one block state per y; features tells whether the biome's placed features decorate it. */
    public FlatLevelSource(BlockState[] layers, Holder<Biome> biome, boolean features, int seaLevel) {
        super(new BiomeSource(biome), seaLevel);
        this.layers = layers;
        this.features = features;
    }

    @Override
    public void fillFromNoise(ChunkAccess chunk) {
        chunk.setGeneratedColumn(layers);
    }

    @Override
    protected boolean decorates() {
        return features;
    }

    /** One above the top layer. */
    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
        for (int i = layers.length - 1; i >= 0; i--) {
            if (type.counts(layers[i])) return heights.getMinY() + i + 1;
        }
        return heights.getMinY();
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heights, RandomState random) {
        return new NoiseColumn(heights.getMinY(), layers.clone());
    }
}
