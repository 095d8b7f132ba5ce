/*
 * Decides whether a chunk gets the Dread Throne's citadel by probing 17 terrain columns: the
 * centre and two rings of eight. The median of these columns becomes the base height. Inner-ring
 * probes must be dry and above sea level, while outer ones are only clamped up to sea level. Every
 * column must then lie within a tolerance of the median. On success a single CitadelPiece is added
 * at a position from BuiltPiece.toWorld, with the base height and a seed drawn from the context's
 * random.
 */
package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Dread World's Citadel: found where the land is near level, using the median of the probed
 * heights as its base.
 */
public class DreadThroneStructure extends Structure {

    public static final MapCodec<DreadThroneStructure> CODEC = simpleCodec(DreadThroneStructure::new);

    public DreadThroneStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkGenerator generator = context.chunkGenerator();
        int facing = context.random().nextInt(4);
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        // Core plus two rings of probes; the inner ring must be dry land.
        int[] columns = new int[17];
        columns[0] = generator.getFirstFreeHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        for (int index = 0; index < 16; index++) {
            // index % 8 gives both rings the same eight 45-degree angles. Index 9, for example,
            // sits at angle π/4 on radius 70, offset by (int)(70 times 0.7071) = 49 on both x and
            // z.
            double angle = Math.PI * 2 * (index % 8) / 8.0;
            int radius = index < 8 ? 40 : 70;
            int probe_x = x + (int) (Math.sin(angle) * radius);
            int probe_z = z + (int) (Math.cos(angle) * radius);
            int floor_y = generator.getFirstFreeHeight(probe_x, probe_z, Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState());
            int ground_y = generator.getFirstFreeHeight(probe_x, probe_z, Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
            if (index < 8) {
                if (floor_y <= generator.getSeaLevel() || ground_y != floor_y) {
                    return Optional.empty();
                }
            }
            // Ring columns store floor heights, so water is ignored. Outer probes under the sea
            // count as sea level: a floor of 50 with sea level 63 is stored as 63.
            columns[index + 1] = Math.max(floor_y, generator.getSeaLevel());
        }
        int[] sorted = columns.clone();
        Arrays.sort(sorted);
        // sorted[8] is the median, the 9th of 17 values, so up to eight probes can sit far above
        // or below without moving the base. Sorting a clone keeps columns in probe order for the
        // tolerance test below.
        int baseY = sorted[sorted.length / 2];
        if (baseY <= generator.getSeaLevel() + 1) {
            return Optional.empty();
        }
        // Core and inner ring may differ from the base by up to 16 blocks, the outer ring by up to 22.
        for (int index = 0; index < columns.length; index++) {
            // columns[0] is the core and indices 1 to 8 are the inner ring, hence index <= 8.
            if (Math.abs(columns[index] - baseY) > (index <= 8 ? 16 : 22)) {
                return Optional.empty();
            }
        }
        // (facing + 2) & 3 is the opposite facing, passed to toWorld with offsets 0 and 66.
        int[] keep = BuiltPiece.toWorld(x, z, facing + 2 & 3, 0, 66);
        long seed = context.random().nextLong();
        // The stub stays at the chunk centre, while the piece takes the converted keep
        // coordinates.
        return Optional.of(new GenerationStub(new BlockPos(x, baseY, z),
                builder -> builder.addPiece(new CitadelPiece(keep[0], baseY, keep[1], facing, seed))));
    }

    @Override
    public StructureType<?> type() {
        return IafStructures.DREAD_THRONE;
    }
}
