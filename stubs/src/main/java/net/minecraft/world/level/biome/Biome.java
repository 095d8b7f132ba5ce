// Stand-in for Minecraft's Biome (host API, plain; not the real game).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final BiomeGenerationSettings generationSettings;
    private final float baseTemperature;

    /** A biome with the plains' temperature, 0.8. */
    public Biome(BiomeGenerationSettings generationSettings) {
        this(generationSettings, 0.8F);
    }

    public Biome(BiomeGenerationSettings generationSettings, float baseTemperature) {
        this.generationSettings = generationSettings;
        this.baseTemperature = baseTemperature;
    }

    public float getBaseTemperature() {
        return baseTemperature;
    }

    /** The temperature falls by 0.00125 a block from 17 blocks above sea level up (no noise here). */
    public float getHeightAdjustedTemperature(BlockPos pos, int seaLevel) {
        int above = pos.getY() - (seaLevel + 17);
        return above > 0 ? baseTemperature - above * 0.00125F : baseTemperature;
    }

    public boolean coldEnoughToSnow(BlockPos pos, int seaLevel) {
        return getHeightAdjustedTemperature(pos, seaLevel) < 0.15F;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }
}
