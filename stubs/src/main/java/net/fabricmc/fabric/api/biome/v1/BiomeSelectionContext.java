// Stand-in for Fabric API's BiomeSelectionContext (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

/** The biome a modification's selector looks at. */
public interface BiomeSelectionContext {
    boolean hasTag(TagKey<Biome> tag);
}
