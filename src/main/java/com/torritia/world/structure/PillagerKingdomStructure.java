/*
 * Decides whether a chunk gets a pillager kingdom, where its gate stands and which variant it is.
 * A random facing places the gate relative to the chunk centre. Seven probes across the footprint
 * are then checked against the gate's height. The biome temperature at the gate picks a flavor. On
 * success one PillagerKingdomPiece is added at the gate with the facing, the flavor, a paladin
 * count and a seed.
 */
package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/** An Overworld pillager kingdom. */
public class PillagerKingdomStructure extends Structure {

    public static final MapCodec<PillagerKingdomStructure> CODEC = simpleCodec(PillagerKingdomStructure::new);

    public PillagerKingdomStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int facing = context.random().nextInt(4);
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        // The gate sits 35 blocks behind the chunk centre and must stand above sea level.
        int[] gate = BuiltPiece.toWorld(x, z, facing + 2 & 3, 0, 35);
        int gateY = context.chunkGenerator().getFirstFreeHeight(gate[0], gate[1],
                Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
        if (gateY <= context.chunkGenerator().getSeaLevel() + 1) {
            return Optional.empty();
        }
        // Every probe point across the footprint must be near the gate's height and above sea level.
        for (int[] tower : new int[][] {{-32, 4}, {32, 4}, {-32, 66}, {32, 66}, {0, 35}, {-32, 35}, {32, 35}}) {
            int[] corner = BuiltPiece.toWorld(gate[0], gate[1], facing, tower[0], tower[1]);
            int column_y = context.chunkGenerator().getFirstFreeHeight(corner[0], corner[1],
                    Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
            if (Math.abs(column_y - gateY) > 6 || column_y <= context.chunkGenerator().getSeaLevel()) {
                return Optional.empty();
            }
        }
        float temperature = context.biomeResolver()
                .getNoiseBiome(QuartPos.fromBlock(gate[0]), QuartPos.fromBlock(gateY), QuartPos.fromBlock(gate[1]))
                .value().getBaseTemperature();
        // Base temperatures below 0.3 give flavor 1, those at 0.95 or above give 0, and the rest
        // give 2. For example, a temperature of 0.8 yields flavor 2.
        int flavor = temperature < 0.3F ? 1 : (temperature >= 0.95F ? 0 : 2);
        // Two, plus 0 or 1, plus 8 on a one-in-four draw, so the count is 2, 3, 10 or 11.
        int paladins = 2 + context.random().nextInt(2) + (context.random().nextInt(4) == 0 ? 8 : 0);
        // The draw order is facing, then the two paladin draws, then the seed. That order fixes
        // what each chunk generates for a world seed, so inserting draws changes those results.
        long seed = context.random().nextLong();
        return Optional.of(new GenerationStub(new BlockPos(gate[0], gateY, gate[1]),
                builder -> builder.addPiece(
                        new PillagerKingdomPiece(gate[0], gateY, gate[1], facing, flavor, paladins, seed))));
    }

    @Override
    public StructureType<?> type() {
        return IafStructures.PILLAGER_KINGDOM;
    }
}
