// Stand-in for Minecraft's FlatLevelSource (host API, plain; not the real game).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

/** A flat world: the same column of layers, from the bottom of the level up, at every x/z. */
public class FlatLevelSource extends ChunkGenerator {
    private final BlockState[] layers;

    /** The layers from the bottom up, one block state per y. */
    public FlatLevelSource(BlockState[] layers, int seaLevel) {
        super(seaLevel);
        this.layers = layers;
    }

    @Override
    public void fillFromNoise(ChunkAccess chunk) {
        chunk.setGeneratedColumn(layers);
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
