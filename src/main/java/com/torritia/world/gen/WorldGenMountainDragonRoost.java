/*
 * Places a mountain dragon roost by handing the whole placement to one of three roost features,
 * picked by the base temperature of the biome at the origin, and returning that feature's result.
 * The three delegates are built once per instance with a null config and reused for every call,
 * and the unit codec always yields this same instance.
 */
package com.torritia.world.gen;

import com.torritia.world.IafWorldData;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Picks a roost by the biome's base temperature at the origin: below 0.3 an ice
 * roost, 0.95 and above a fire roost, everything else a lightning roost.
 */
public class WorldGenMountainDragonRoost implements Feature, TypedFeature {

    private final WorldGenFireDragonRoosts fireRoost = new WorldGenFireDragonRoosts(null);
    private final WorldGenIceDragonRoosts iceRoost = new WorldGenIceDragonRoosts(null);
    private final WorldGenLightningDragonRoosts lightningRoost = new WorldGenLightningDragonRoosts(null);
    private final MapCodec<WorldGenMountainDragonRoost> featureCodec = MapCodec.unit(this);

    public WorldGenMountainDragonRoost(Object config) {}

    /**
     * Boundaries: a temperature of exactly 0.3 is not below 0.3 and falls through, exactly 0.95
     * gives fire, and a temperature of 0.8 reaches the lightning branch.
     */
    @Override
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        Biome biome = level.getBiome(origin).value();
        float temperature = biome.getBaseTemperature();
        if (temperature < 0.3F) {
            return this.iceRoost.place(level, generator, random, origin);
        }
        if (temperature >= 0.95F) {
            return this.fireRoost.place(level, generator, random, origin);
        }
        return this.lightningRoost.place(level, generator, random, origin);
    }

    @Override
    public IafWorldData.FeatureType getFeatureType() {
        return IafWorldData.FeatureType.SURFACE;
    }

    @Override
    public MapCodec<WorldGenMountainDragonRoost> codec() {
        return this.featureCodec;
    }
}
