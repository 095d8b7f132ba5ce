// Stand-in for Fabric API's BiomeModificationImpl (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.impl.biome.modification;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectionContext;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Keeps the modifications mods ask for and applies them to a server's biomes once its data is loaded. */
public final class BiomeModificationImpl {
    public static final BiomeModificationImpl INSTANCE = new BiomeModificationImpl();

    private record AddFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
    }

    private final List<AddFeature> modifications = new ArrayList<>();

    private BiomeModificationImpl() {
    }

    public void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
        modifications.add(new AddFeature(selector, step, feature));
    }

    /** Applies every modification to each biome of the registries; a missing placed feature fails, as in Fabric. */
    public void finalizeWorldGen(RegistryAccess registries) {
        registries.<Biome>lookupOrThrow(Registries.BIOME).listElements().forEach(biome -> {
            BiomeSelectionContext context = biome::is;
            for (AddFeature modification : modifications) {
                if (!modification.selector().test(context)) continue;
                PlacedFeature feature = registries.<PlacedFeature>lookupOrThrow(Registries.PLACED_FEATURE).getOrThrow(modification.feature()).value();
                biome.value().getGenerationSettings().addFeature(modification.step(), feature);
            }
        });
    }
}
