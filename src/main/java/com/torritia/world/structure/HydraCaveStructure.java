/*
 * Decides whether a chunk gets a Hydra lair and where. findGenerationPoint applies its checks in
 * order: the config switch, distance from the origin, the biome at the surface, water depth at the
 * centre, and then a ring of eight terrain probes. Any failure skips the chunk. A passing chunk
 * yields one HydraCavePiece at the surface height of the chunk's minimum corner, with a seed drawn
 * from the context's random.
 */
package com.torritia.world.structure;

import com.torritia.IafConfig;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A Hydra lair, placed only when enabled in the config and beyond the dangerous world-gen distance
 * limit from the origin. The lair itself is built by {@code HydraCavePiece}; this structure only
 * picks the position.
 */
public class HydraCaveStructure extends Structure {

    public static final MapCodec<HydraCaveStructure> CODEC = simpleCodec(HydraCaveStructure::new);

    public HydraCaveStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        if (!IafConfig.generateHydraCaves) {
            return Optional.empty();
        }
        // The chunk's minimum corner, not its middle, serves as the lair centre and as the origin
        // of every probe below.
        int x = context.chunkPos().getMinBlockX();
        int z = context.chunkPos().getMinBlockZ();
        double limit = IafConfig.dangerousWorldGenDistanceLimit;
        // Squared distances are compared as doubles, so large coordinates cannot overflow int.
        // With a limit of 800, the corner (600, 500) gives 360000 + 250000 = 610000, which is
        // below 640000, so the chunk is rejected.
        if ((double) x * x + (double) z * z < limit * limit) {
            return Optional.empty();
        }
        ChunkGenerator generator = context.chunkGenerator();
        int surfaceY = generator.getFirstFreeHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        // The biome is sampled at the surface height, converted with QuartPos to the 4-block biome
        // grid, and then tested against the structure's allowed biomes.
        Holder<Biome> biome = context.biomeResolver().getNoiseBiome(QuartPos.fromBlock(x),
                QuartPos.fromBlock(surfaceY), QuartPos.fromBlock(z));
        if (!context.validBiome().test(biome)) {
            return Optional.empty();
        }
        // At most 3 blocks of water may stand over the centre.
        int floorY = generator.getFirstFreeHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG,
                context.heightAccessor(), context.randomState());
        // WORLD_SURFACE_WG counts water and OCEAN_FLOOR_WG does not, so this difference is the
        // depth of water over the centre.
        if (surfaceY - floorY > 3) {
            return Optional.empty();
        }
        // A ring of 8 probes at radius 7 must be near the centre height and only shallowly flooded.
        for (int ring = 0; ring < 8; ring++) {
            double angle = Math.PI * ring / 4;
            // Math.round rather than truncation places the probes. Probe 1 at 45 degrees gives 7
            // times 0.7071, about 4.95, which rounds to 5, so it lands at (x+5, z+5).
            int edge_x = x + (int) Math.round(Math.sin(angle) * 7);
            int edge_z = z + (int) Math.round(Math.cos(angle) * 7);
            int edge_floor = generator.getFirstFreeHeight(edge_x, edge_z, Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState());
            int edge_surface = generator.getFirstFreeHeight(edge_x, edge_z, Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
            // Each edge surface must be within 3 blocks of the centre's surface, and the water
            // over it may be at most 4 deep, one block more than the centre allows.
            if (Math.abs(edge_surface - surfaceY) > 3 || edge_surface - edge_floor > 4) {
                return Optional.empty();
            }
        }
        // surfaceY is the first free height with water counted, so the centre can sit on top of
        // shallow water.
        BlockPos center = new BlockPos(x, surfaceY, z);
        long seed = context.random().nextLong();
        return Optional.of(new GenerationStub(center, builder -> builder.addPiece(new HydraCavePiece(center, seed))));
    }

    @Override
    public StructureType<?> type() {
        return IafStructures.HYDRA_CAVE;
    }
}
