// Stand-in for Fabric API's BiomeSelectors (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    /** The biomes in the tag. */
    public static Predicate<BiomeSelectionContext> tag(TagKey<Biome> tag) {
        return context -> context.hasTag(tag);
    }
}
