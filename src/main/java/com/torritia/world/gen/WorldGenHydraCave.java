package com.torritia.world.gen;

import com.torritia.entity.EntityHydra;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.world.FairyLandmarks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * The Hydra's lair: a mossy stone dome sunk into the ground, with a swampy floor, a mouth on one
 * side and the Hydra inside. Everything stays within 12 blocks of the centre sideways and 8 below
 * to 14 above it, the box of {@code HydraCavePiece}.
 */
public final class WorldGenHydraCave {

    /** Horizontal and vertical radius of the dome's outer shell. */
    private static final double WIDE = 11.5;
    private static final double HIGH = 11.0;
    /** Share of the radius that is hollow inside the shell. */
    private static final double HOLLOW = 0.78;
    /** The floor lies this far below the centre, which sits on the surface. */
    private static final int FLOOR = -2;
    private static final int FLAGS = 2;

    private WorldGenHydraCave() {}

    public static boolean build(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos center) {
        Direction mouth = Direction.from2DDataValue(random.nextInt(4));
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                for (int dy = -8; dy <= 14; dy++) {
                    BlockState state = at(random, mouth, dx, dy, dz);
                    if (state == null) continue;
                    pos.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    level.setBlock(pos, state, FLAGS);
                }
            }
        }
        EntityHydra hydra = IafEntityRegistry.HYDRA.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (hydra != null) {
            hydra.snapTo(center.getX() + 0.5, center.getY() + FLOOR + 1, center.getZ() + 0.5,
                    random.nextFloat() * 360.0F, 0.0F);
            hydra.setPersistenceRequired();
            level.addFreshEntity(hydra);
        }
        // The pixie's hydra quest looks for this landmark.
        FairyLandmarks.note(level, FairyLandmarks.Kind.HYDRA, center);
        return true;
    }

    /** The block at an offset from the centre, or null to leave the world as it is. */
    private static BlockState at(RandomSource random, Direction mouth, int dx, int dy, int dz) {
        // The dome is measured from the floor, so its lower half is buried.
        double h = dy - FLOOR;
        double d = Math.sqrt((dx * dx + dz * dz) / (WIDE * WIDE) + h * h / (HIGH * HIGH));
        if (d > 1.0) return null;
        if (inMouth(mouth, dx, dy, dz)) {
            return dy == FLOOR ? floor(random) : Blocks.AIR.defaultBlockState();
        }
        if (d > HOLLOW || dy < FLOOR) {
            return shell(random);
        }
        if (dy == FLOOR) return floor(random);
        // Moss hangs from the roof here and there.
        if (d > HOLLOW - 0.08 && dy > FLOOR + 4 && random.nextInt(5) == 0) {
            return Blocks.MOSS_BLOCK.defaultBlockState();
        }
        return Blocks.AIR.defaultBlockState();
    }

    /** A tunnel three wide and four high from the hollow out through the shell on one side. */
    private static boolean inMouth(Direction mouth, int dx, int dy, int dz) {
        int along = dx * mouth.getStepX() + dz * mouth.getStepZ();
        int across = Math.abs(dx * mouth.getStepZ() - dz * mouth.getStepX());
        return along >= 6 && across <= 1 && dy >= FLOOR && dy <= FLOOR + 4;
    }

    private static BlockState shell(RandomSource random) {
        int n = random.nextInt(10);
        return (n < 4 ? Blocks.MOSSY_COBBLESTONE : n < 7 ? Blocks.STONE : n < 9 ? Blocks.COBBLESTONE
                : Blocks.MOSS_BLOCK).defaultBlockState();
    }

    /** The swampy floor: moss and grass with shallow water pools. */
    private static BlockState floor(RandomSource random) {
        int n = random.nextInt(10);
        return (n < 4 ? Blocks.MOSS_BLOCK : n < 7 ? Blocks.GRASS_BLOCK : n < 9 ? Blocks.COARSE_DIRT
                : Blocks.WATER).defaultBlockState();
    }
}
