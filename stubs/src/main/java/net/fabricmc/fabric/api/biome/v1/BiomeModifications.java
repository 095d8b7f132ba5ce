// Stand-in for Fabric API's BiomeModifications (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;
import net.fabricmc.fabric.impl.biome.modification.BiomeModificationImpl;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** Changes to the biomes of the server's registries, made when a server loads its data. */
public final class BiomeModifications {
    private BiomeModifications() {
    }

    /** The placed feature of that key joins the step of every biome the selector picks. */
    public static void addFeature(Predicate<BiomeSelectionContext> selector, GenerationStep.Decoration step,
            ResourceKey<PlacedFeature> placedFeature) {
        BiomeModificationImpl.INSTANCE.addFeature(selector, step, placedFeature);
    }
}
