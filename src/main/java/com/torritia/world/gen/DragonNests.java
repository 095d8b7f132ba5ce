package com.torritia.world.gen;

import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.util.HomePosition;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jspecify.annotations.Nullable;

/**
 * Shared helpers for placing dragon nests and spawning nest dragons during world generation.
 */
public final class DragonNests {
    public static final int NEST_HEIGHT_ABOVE_SEA = 22;

    private DragonNests() {}

    /**
     * Highest surface position found on a 3-block grid scan over the chunk containing {@code origin}.
     * Returns null when that spot is lower than {@link #NEST_HEIGHT_ABOVE_SEA} blocks above sea level or
     * sits on top of a fluid.
     */
    public static @Nullable BlockPos highGround(WorldGenLevel level, BlockPos origin) {
        // Rounds down to the chunk's corner, also for negative coordinates: x = -5 gives -16, x =
        // 37 gives 32.
        int baseX = (origin.getX() >> 4) << 4;
        int baseZ = (origin.getZ() >> 4) << 4;
        int seaLevel = level.getSeaLevel();
        BlockPos high = null;
        // Samples x and z offsets 0, 3, 6, 9, 12 and 15, so 36 columns; the first tallest column
        // found wins ties.
        for (int i = 0; i < 16; i += 3) {
            for (int j = 0; j < 16; j += 3) {
                BlockPos top = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG,
                        new BlockPos(baseX + i, 0, baseZ + j));
                if (high == null || top.getY() > high.getY()) {
                    high = top;
                }
            }
        }
        // With sea level 63 the spot must be at Y 85 or higher.
        if (high == null || high.getY() < seaLevel + NEST_HEIGHT_ABOVE_SEA) {
            return null;
        }
        // The heightmap position is the first free block, so the block below is the surface being
        // checked for fluid.
        if (!level.getFluidState(high.below()).isEmpty()) {
            return null;
        }
        return high;
    }

    /** 60% of the time 50..74 days, otherwise 25..49 days. */
    public static int nestAge(RandomSource rand) {
        return rand.nextInt(10) < 6 ? 50 + rand.nextInt(25) : 25 + rand.nextInt(25);
    }

    /**
     * Spawns the nest dragon plus (1/3 of the time) a second, younger dragon 3 blocks away diagonally,
     * each snapped to the surface and homed to the nest center.
     */
    public static void spawnNest(WorldGenLevel level, EntityType<? extends EntityDragonBase> type, RandomSource rand,
                                 BlockPos center, boolean male, int age) {
        // Ground level is taken at the nest center itself, not at the highest sampled column.
        int y = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG, center).getY();
        spawn(level, type, rand, new BlockPos(center.getX(), y, center.getZ()), male, age, center, false);

        if (rand.nextInt(3) == 0) {
            // Offsets both x and z by 3 in either direction, giving one of four diagonal corners.
            BlockPos beside = center.offset(rand.nextBoolean() ? 3 : -3, 0, rand.nextBoolean() ? 3 : -3);
            int by = level.getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG, beside).getY();
            // The second dragon has a random gender and an age of 5..19 days, and is homed to the
            // nest center rather than its own spot.
            spawn(level, type, rand, new BlockPos(beside.getX(), by, beside.getZ()), rand.nextBoolean(),
                    5 + rand.nextInt(15), center, false);
        }
    }

    /**
     * Spawns one persistent dragon grown to {@code age} days with aging disabled, full health, a random
     * variant and facing, homed to {@code home}. {@code sleeping} puts the dragon in its sitting pose.
     */
    public static EntityDragonBase spawn(WorldGenLevel level, EntityType<? extends EntityDragonBase> type,
                                         RandomSource rand, BlockPos at, boolean male, int age,
                                         BlockPos home, boolean sleeping) {
        EntityDragonBase dragon = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (dragon == null) return null;
        dragon.setGender(male);
        dragon.setPersistenceRequired();
        // Resetting to zero first means growDragon starts from day zero, whatever age the new
        // entity had.
        dragon.setAgeInDays(0);
        dragon.growDragon(age);
        dragon.setAgingDisabled(true);
        // Runs after growDragon, so full health is read from the grown dragon.
        dragon.setHealth(dragon.getMaxHealth());
        dragon.setVariant(rand.nextInt(4));
        // Adding 0.5 centres the dragon on the block; yaw is random in 0..360 degrees.
        dragon.absSnapTo(at.getX() + 0.5D, at.getY() + 0.5D, at.getZ() + 0.5D,
                rand.nextFloat() * 360.0F, 0.0F);
        dragon.homePos = new HomePosition(home, level.getLevel());
        // Set together with homePos.
        dragon.hasHomePosition = true;
        dragon.setHunger(50);
        if (sleeping) {
            dragon.setInSittingPose(true);
        }
        level.addFreshEntity(dragon);
        return dragon;
    }
}
