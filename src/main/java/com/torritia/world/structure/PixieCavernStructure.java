package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A pixie cavern: an underground chamber reached by a tunnel that rises to a mouth in the
 * surrounding terrain.
 */
public class PixieCavernStructure extends Structure {

    public static final MapCodec<PixieCavernStructure> CODEC = simpleCodec(PixieCavernStructure::new);

    /** Minimum depth of the chamber floor below the surface at the centre. */
    private static final int DEPTH = 32;
    /** Longest tunnel the search walks before giving up. */
    private static final int LONGEST = 140;

    public PixieCavernStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        ChunkGenerator generator = context.chunkGenerator();
        int sea = generator.getSeaLevel();

        // Occupied heights are the top solid block, not the air above it. Sea comparisons here use
        // the block itself.
        int surface = generator.getFirstOccupiedHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG,
                context.heightAccessor(), context.randomState());
        if (surface <= sea + 1) {
            return Optional.empty();
        }
        // Probe a ring of radius 20 around the centre, relative to the facing, for the lowest ground.
        int facing = context.random().nextInt(4);
        int lowest = surface;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4;
            // The offsets are truncated. i = 1 gives (14, 14), since 20 * sin(pi/4) is 14.14.
            int[] probe = BuiltPiece.toWorld(x, z, facing, (int) (Math.sin(angle) * 20), (int) (Math.cos(angle) * 20));
            lowest = Math.min(lowest, generator.getFirstOccupiedHeight(probe[0], probe[1], Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState()));
        }
        // The chamber floor lies at least DEPTH below the centre surface and well below the lowest probe.
        int floorY = Math.min(surface - DEPTH, lowest - 18 - 6);
        // The floor must be at least 16 blocks above the minimum build height, and no more than 46
        // below the surface.
        if (floorY - 8 < context.heightAccessor().getMinY() + 8 || surface - floorY > 46) {
            return Optional.empty();
        }
        // Walk the tunnel the piece will carve until its floor reaches the ground; that end must be
        // dry land above sea level.
        int mouthLength = -1;
        int slantLength = -1;
        int slantPeak = floorY;
        // The walk starts at length 17 and stops at the first length where the tunnel floor
        // reaches the ground.
        for (int length = 17; length <= LONGEST; length++) {
            int[] carve_columns = BuiltPiece.toWorld(x, z, facing,
                    (int) Math.round(PixieCavernPiece.tunnelMiddle(length)), length);
            int ground = generator.getFirstOccupiedHeight(carve_columns[0], carve_columns[1],
                    Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
            int corridorY = PixieCavernPiece.tunnelFloor(floorY, length);
            // The peak is the highest ground seen along the walk plus 8. It is never below the
            // chamber floor.
            slantPeak = Math.max(slantPeak, ground + 8);
            // The mouth is the first length where the corridor floor comes within 7 blocks of the
            // ground.
            if (mouthLength < 0 && corridorY + 7 >= ground) {
                mouthLength = length;
            }
            if (corridorY >= ground) {
                int water_y = generator.getFirstOccupiedHeight(carve_columns[0], carve_columns[1],
                        Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
                // Equal world-surface and ocean-floor heights mean no water over the tunnel end.
                if (water_y != ground || ground <= sea) {
                    return Optional.empty();
                }
                slantLength = length;
                break;
            }
        }
        // If the tunnel has not surfaced within LONGEST blocks, no cavern is placed.
        if (slantLength < 0) {
            return Optional.empty();
        }

        int flavor = context.random().nextInt(3);
        long seed = context.random().nextLong();
        // The loop reassigns these variables, so effectively final copies are needed for the
        // lambda to capture.
        int mouth = mouthLength, slant = slantLength, peak = slantPeak;
        return Optional.of(new GenerationStub(new BlockPos(x, floorY, z),
                builder -> builder.addPiece(new PixieCavernPiece(x, floorY, z, facing, flavor, seed, mouth, slant, peak))));
    }

    @Override
    public StructureType<?> type() {
        return IafStructures.PIXIE_CAVERN;
    }
}
