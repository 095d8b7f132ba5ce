/*
 * Decides whether a chunk gets a Dread Spire and where its single piece is anchored.
 * findGenerationPoint picks a random facing, then samples terrain heights at the chunk centre and
 * at six points around it. If any test fails it returns an empty result, which skips the chunk. On
 * success the stub sits at the centre's surface height, and its builder adds one
 * DreadPieces.Spire, placed through BuiltPiece.toWorld and carrying a seed drawn from the
 * context's random.
 */
package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Dread Spire: placed on dry, level ground above sea level.
 */
public class DreadSpireStructure extends Structure {

    public static final MapCodec<DreadSpireStructure> CODEC = simpleCodec(DreadSpireStructure::new);

    public DreadSpireStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkGenerator generator = context.chunkGenerator();
        // The random is read in a fixed order, facing first and piece seed last, so moving or
        // adding draws changes what a given world seed generates here.
        int facing = context.random().nextInt(4);
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();

        int baseY = generator.getFirstFreeHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        // WORLD_SURFACE_WG counts water, so open water at sea level fails this test as well.
        if (baseY <= generator.getSeaLevel() + 1) {
            return Optional.empty();
        }
        // Require firm, dry ground close to the centre height all around the platform, not just at its centre.
        for (int index = 0; index < 6; index++) {
            // Six probes 60 degrees apart at radius 16. The int casts truncate toward zero, so
            // index 1 lands at x+13, z+8 (16 times sin 60° is about 13.86, and 16 times cos 60° is
            // 8).
            double angle = index * Math.PI / 3;
            int corner_x = x + (int) (Math.sin(angle) * 16);
            int corner_z = z + (int) (Math.cos(angle) * 16);
            int floor_y = generator.getFirstFreeHeight(corner_x, corner_z, Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState());
            int ground_y = generator.getFirstFreeHeight(corner_x, corner_z, Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
            // OCEAN_FLOOR_WG ignores water while WORLD_SURFACE_WG counts it, so the two heights
            // differ where water stands over the floor. Any such probe, or one whose floor is more
            // than 6 blocks off the centre height, rejects the chunk.
            if (Math.abs(floor_y - baseY) > 6 || floor_y <= generator.getSeaLevel()
                    || ground_y != floor_y) {
                return Optional.empty();
            }
        }
        // The + binds tighter than &, so this is (facing + 2) & 3, the opposite facing: facing 3
        // gives 5 & 3 = 1. It is passed to toWorld with offsets 0 and 22.
        int[] plinth = BuiltPiece.toWorld(x, z, facing + 2 & 3, 0, 22);
        long seed = context.random().nextLong();
        // The lambda captures plinth, baseY and seed, so the piece gets the same values whenever
        // the builder runs.
        return Optional.of(new GenerationStub(new BlockPos(x, baseY, z),
                builder -> builder.addPiece(
                        new DreadPieces.Spire(plinth[0], baseY, plinth[1], facing, seed))));
    }

    @Override
    public StructureType<?> type() {
        return IafStructures.DREAD_SPIRE;
    }
}
