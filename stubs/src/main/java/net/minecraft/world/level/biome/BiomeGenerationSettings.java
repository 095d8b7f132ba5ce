// Stand-in for Minecraft's BiomeGenerationSettings (host API, plain; not the real game).
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** The placed features a biome decorates its chunks with, in order, per generation step. */
public class BiomeGenerationSettings {
    private final Map<GenerationStep.Decoration, List<PlacedFeature>> features = new EnumMap<>(GenerationStep.Decoration.class);

    public List<PlacedFeature> features(GenerationStep.Decoration step) {
        return features.getOrDefault(step, List.of());
    }

    /** As Fabric's biome modifications add one, when the server's registries are made. */
    public void addFeature(GenerationStep.Decoration step, PlacedFeature feature) {
        features.computeIfAbsent(step, s -> new ArrayList<>()).add(feature);
    }

    public boolean hasFeature(PlacedFeature feature) {
        return features.values().stream().anyMatch(list -> list.contains(feature));
    }
}
