/*
 * Decides whether a dragon hall can start in a chunk and, if so, gives five pieces one shared
 * layout. findGenerationPoint picks a random facing and places the gate 114 blocks back from the
 * chunk middle. It rejects the spot unless the castle land is dry and level, the terrain over the
 * forge is high enough, and the arena depth fits above the world floor. The biome at the gate
 * picks a theme, and every piece gets the same gate, facing, theme, depth and seed.
 */
package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class DragonHallStructure extends Structure {
    public static final MapCodec<DragonHallStructure> CODEC = simpleCodec(DragonHallStructure::new);

    public DragonHallStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkGenerator generator = context.chunkGenerator();
        int seaLevel = generator.getSeaLevel();
        // Facing is 0 to 3; below, direction + 2 & 3 parses as (direction + 2) & 3, the opposite
        // facing, so facing 3 gives 1.
        int direction = context.random().nextInt(4);
        int cornerX = context.chunkPos().getMiddleBlockX();
        int cornerZ = context.chunkPos().getMiddleBlockZ();

        // The gate lies 114 blocks from the chunk middle, opposite to the facing direction
        int[] origin = BuiltPiece.toWorld(cornerX, cornerZ, direction + 2 & 3, 0, 114);
        int floorY = generator.getFirstFreeHeight(origin[0], origin[1], Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        // With sea level 63, a gate height of 65 is rejected and 66 passes.
        if (floorY <= seaLevel + 2) {
            return Optional.empty();
        }

        // The castle footprint must be dry, level land close to the gate height
        int[][] samples = {{-26, 4}, {26, 4}, {-26, 56}, {26, 56}, {0, 30}};
        for (int[] sample : samples) {
            int[] point = BuiltPiece.toWorld(origin[0], origin[1], direction, sample[0], sample[1]);
            int ground = generator.getFirstFreeHeight(point[0], point[1], Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState());
            int surface = generator.getFirstFreeHeight(point[0], point[1], Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());
            // A sample fails when its solid ground is more than 8 blocks from the gate height, at
            // or below sea level, or under a higher world surface, as when water covers it; with
            // floorY 70, ground at 79 fails.
            if (Math.abs(ground - floorY) > 8 || ground <= seaLevel || surface != ground) {
                return Optional.empty();
            }
        }

        // The forge needs enough terrain above it to stay buried
        int coverage = Integer.MAX_VALUE;
        // A 3 by 7 grid, x at -12, 0 and 12 and z from 62 to 98, keeping the lowest occupied
        // height.
        for (int x = -12; x <= 12; x += 12) {
            for (int z = 62; z <= 100; z += 6) {
                int[] point = BuiltPiece.toWorld(origin[0], origin[1], direction, x, z);
                coverage = Math.min(coverage, generator.getFirstOccupiedHeight(point[0], point[1],
                        Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState()));
            }
        }
        // The threshold is floorY - 4, so with floorY 80 every sample must reach at least 76.
        if (coverage < floorY - 21 + 17) {
            return Optional.empty();
        }
        int arenaFloor = floorY - 58;
        int floor = Integer.MAX_VALUE;
        // A 5 by 18 grid, x from -46 to 46 in steps of 23 and z from 100 to 236 in steps of 8, so
        // z 242 is never sampled.
        for (int x = -46; x <= 46; x += 23) {
            for (int z = 100; z <= 242; z += 8) {
                int[] point = BuiltPiece.toWorld(origin[0], origin[1], direction, x, z);
                floor = Math.min(floor, generator.getFirstOccupiedHeight(point[0], point[1],
                        Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState()));
            }
        }
        // The arena sits deep enough below the lowest terrain over its area
        arenaFloor = Math.min(arenaFloor, floor - 42 - 6);
        // Depth is at least 58. With floorY 80 and lowest terrain 60, arenaFloor is min(22, 12) =
        // 12 and depth 68 passes; lowest terrain 50 gives depth 78 and is rejected.
        int depth = floorY - arenaFloor;
        if (depth > 70 || arenaFloor - 16 < context.heightAccessor().getMinY() + 6) {
            return Optional.empty();
        }

        Holder<Biome> biome = context.biomeResolver().getNoiseBiome(QuartPos.fromBlock(origin[0]),
                QuartPos.fromBlock(floorY), QuartPos.fromBlock(origin[1]));
        float temperature = biome.value().getBaseTemperature();
        // Only temperatures from 0.3 up to 0.95 draw from the random source here.
        int variety = temperature < 0.3F ? 1 : temperature >= 0.95F ? 0 : context.random().nextInt(3);
        boolean warm = temperature >= 0.95F
                || biome.is(BiomeTags.IS_BADLANDS)
                || biome.is(BiomeTags.IS_SAVANNA);
        int material = temperature < 0.3F ? 1 : warm ? 2 : 0;

        // Theme runs from 0 to 8; a badlands biome at temperature 0.5 gets material 2 and theme 6
        // to 8.
        int theme = variety + 3 * material;
        // The seed is drawn after the optional variety draw, so whether nextInt(3) ran changes the
        // seed.
        long seed = context.random().nextLong();
        BlockPos position = new BlockPos(origin[0], floorY, origin[1]);
        return Optional.of(new GenerationStub(position, builder -> {
            builder.addPiece(new DragonHallPieces.Castle(origin[0], floorY, origin[1], direction, theme, depth, seed));
            builder.addPiece(new DragonHallPieces.Stair(origin[0], floorY, origin[1], direction, theme, depth, seed));
            builder.addPiece(new DragonHallPieces.Forge(origin[0], floorY, origin[1], direction, theme, depth, seed));
            builder.addPiece(new DragonHallPieces.Descent(origin[0], floorY, origin[1], direction, theme, depth, seed));
            builder.addPiece(new DragonHallPieces.Arena(origin[0], floorY, origin[1], direction, theme, depth, seed));
        }));
    }

    /**
     * The game reads this type to find the codec that serializes the structure.
     */
    @Override
    public StructureType<?> type() {
        return IafStructures.DRAGON_HALL;
    }
}
