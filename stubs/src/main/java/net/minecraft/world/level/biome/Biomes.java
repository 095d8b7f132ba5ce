// Stand-in for Minecraft's Biomes (host API, plain; not the real game): only the biomes the mod names.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> BIRCH_FOREST = create("birch_forest");
    public static final ResourceKey<Biome> CHERRY_GROVE = create("cherry_grove");
    public static final ResourceKey<Biome> DARK_FOREST = create("dark_forest");
    public static final ResourceKey<Biome> OLD_GROWTH_BIRCH_FOREST = create("old_growth_birch_forest");

    private Biomes() {
    }

    private static ResourceKey<Biome> create(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }
}
