// Stand-in for Minecraft's Biome (host API, plain; not the real game).
package net.minecraft.world.level.biome;

public class Biome {
    private final BiomeGenerationSettings generationSettings;

    public Biome(BiomeGenerationSettings generationSettings) {
        this.generationSettings = generationSettings;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }
}
