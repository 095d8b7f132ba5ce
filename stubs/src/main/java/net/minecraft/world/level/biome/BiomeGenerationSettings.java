// Stand-in for Minecraft's BiomeGenerationSettings (host API, plain; not the real game).
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final Set<PlacedFeature> features;

    public BiomeGenerationSettings(Set<PlacedFeature> features) {
        this.features = Set.copyOf(features);
    }

    public boolean hasFeature(PlacedFeature feature) {
        return features.contains(feature);
    }
}
