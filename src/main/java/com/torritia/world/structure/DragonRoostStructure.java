package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The dragon roost structure: placed on the highest of sixteen sampled columns of the chunk,
 * provided that column is dry and well above sea level. The biome's temperature picks the
 * roost's kind (ice, fire or lightning).
 */
public class DragonRoostStructure extends Structure {
    public static final MapCodec<DragonRoostStructure> CODEC = simpleCodec(DragonRoostStructure::new);

    public DragonRoostStructure(StructureSettings settings) {
        super(settings);
    }

    /**
     * The roost's top must be at least 22 blocks above sea level.
     */
    private static final int SKY = 22;

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkGenerator generator = context.chunkGenerator();
        // pick the highest of a 4x4 grid of surface columns in the chunk
        int chunkX = context.chunkPos().getMinBlockX();
        int chunkZ = context.chunkPos().getMinBlockZ();
        int origX = 0, origZ = 0, top = Integer.MIN_VALUE;
        // Samples x and z at 2, 6, 10 and 14 within the chunk.
        for (int x = 2; x < 16; x += 4) {
            for (int z = 2; z < 16; z += 4) {
                int y = generator.getFirstFreeHeight(chunkX + x, chunkZ + z, Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
                if (y > top) {
                    top = y;
                    origX = chunkX + x;
                    origZ = chunkZ + z;
                }
            }
        }
        // only on a dry column well above sea level
        int floor = generator.getFirstFreeHeight(origX, origZ, Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
        if (top < generator.getSeaLevel() + SKY || floor != top) return Optional.empty();

        // the biome's temperature picks the kind
        Holder<Biome> biome = context.biomeResolver().getNoiseBiome(QuartPos.fromBlock(origX), QuartPos.fromBlock(top), QuartPos.fromBlock(origZ));
        RandomSource rng = context.random();

        float temp = biome.value().getBaseTemperature();
        // Below 0.3 gives ice, 0.95 and up gives fire, and anything between gives lightning, so
        // 0.8 gives lightning.
        int kind = temp < 0.3F ? 1 : temp >= 0.95F ? 0 : 2;
        long seed = rng.nextLong();
        int gateX = origX;
        int gateY = top;
        int gateZ = origZ;
        return Optional.of(new GenerationStub(new BlockPos(origX, top, origZ),
                builder -> builder.addPiece(new DragonLairPieces.Roost(gateX, gateY, gateZ, kind, seed))));
    }

    @Override
    public StructureType<?> type() {
        return IafStructures.DRAGON_ROOST;
    }
}
