// Stand-in for Minecraft's BiomeManager (host API, plain; not the real game).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

public final class BiomeManager {
    private BiomeManager() {
    }

    /** Gives the biome of a 4-block cell. */
    @FunctionalInterface
    public interface NoiseBiomeSource {
        Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ);
    }
}
