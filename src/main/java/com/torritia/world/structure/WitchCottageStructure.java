package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The witch's cottage. It needs dry land above sea level, and eight samples
 * around the chunk corner must be within three blocks of its height and not
 * under water.
 */
public class WitchCottageStructure extends Structure {
    public static final MapCodec<WitchCottageStructure> CODEC = simpleCodec(WitchCottageStructure::new);

    public WitchCottageStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        // Facing is drawn before the site checks and the seed after them, so reordering these
        // draws changes which cottage a given world seed yields.
        int facing = context.random().nextInt(4);
        int cx = context.chunkPos().getMinBlockX();
        int cz = context.chunkPos().getMinBlockZ();
        ChunkGenerator generator = context.chunkGenerator();
        LevelHeightAccessor height = context.heightAccessor();
        RandomState state = context.randomState();

        int y = generator.getFirstFreeHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG, height, state);
        // Rejects corners at or only one block above sea level.
        if (y <= generator.getSeaLevel() + 1) return Optional.empty();
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4;
            // (int) truncates toward zero, so the diagonal samples land 5 blocks out on each axis:
            // 8 × sin(π/4) ≈ 5.66.
            int x = cx + (int) (Math.sin(angle) * 8.0); // just inside the yard's rim
            int z = cz + (int) (Math.cos(angle) * 8.0);
            int h = generator.getFirstFreeHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, height, state);
            int w = generator.getFirstFreeHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, height, state);
            // A world surface above the ocean floor means water stands over the sample.
            if (Math.abs(h - y) > 3 || w != h) return Optional.empty();
        }

        // place the gate so that the hut's center lands on the sampled point
        int[] gate = BuiltPiece.toWorld(cx, cz, facing + 2 & 3, 0, WitchCottagePiece.MIDDLE);
        long seed = context.random().nextLong();
        // The stub sits at the sampled corner, and the piece's floor takes the same height y.
        return Optional.of(new GenerationStub(new BlockPos(cx, y, cz), builder ->
                builder.addPiece(new WitchCottagePiece(gate[0], y, gate[1], facing, seed))));
    }

    @Override
    public StructureType<?> type() {
        return IafStructures.WITCH_COTTAGE;
    }
}
