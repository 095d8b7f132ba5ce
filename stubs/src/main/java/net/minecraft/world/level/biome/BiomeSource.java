// Stand-in for Minecraft's BiomeSource (host API, plain; not the real game).
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.core.Holder;

/** Where the biomes of a level lie; the stand-in's source gives one biome everywhere. */
public class BiomeSource {
    private final Holder<Biome> biome;

    public BiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    public Set<Holder<Biome>> possibleBiomes() {
        return Set.of(biome);
    }

    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        return biome;
    }
}
