/*
 * Tests that a landmark remembered with FairyLandmarks.remember stays pending until a player is
 * placed near its loaded chunk, and is built on a later server tick. Each test makes a flat world,
 * plans a spot from the origin with a fixed random seed, and loads that spot's chunk. It then
 * ticks the server before and after placing a player. The skeleton test checks for a dead fire
 * dragon and that stillThere follows that dragon's presence; the cyclops test counts the cyclops
 * and its sheep.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.Worlds;
import com.torritia.entity.DragonType;
import com.torritia.entity.EntityCyclops;
import com.torritia.entity.EntityDragonBase;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Planned landmarks are built once a player comes near their loaded chunk. */
class FairyLandmarksTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    /**
     * Plans a landmark with seed 3 around the origin and asserts the spot is between 119 and 260
     * blocks away and still waiting. It then loads the spot's chunk, so only a nearby player is
     * missing for the build.
     */
    private static BlockPos plan(Gen gen, FairyLandmarks.Kind kind) {
        BlockPos spot = FairyLandmarks.remember(gen.level, kind, BlockPos.ZERO, RandomSource.create(3L));
        assertNotNull(spot);
        // Squares are taken in double so large coordinates cannot overflow int; a spot at x 120, z
        // 50 gives sqrt(14400 + 2500), about 130.
        double d = Math.sqrt(spot.getX() * (double) spot.getX() + spot.getZ() * (double) spot.getZ());
        assertTrue(d >= 119 && d < 260, "distance " + d);
        assertTrue(FairyLandmarks.waiting(gen.level, spot));
        // Shifting by 4 gives chunk coordinates and floors negatives: x 130 is chunk 8, x -1 is
        // chunk -1.
        gen.level.getChunk(spot.getX() >> 4, spot.getZ() >> 4);
        return spot;
    }

    private static void ticks(Gen gen, int n) {
        for (int i = 0; i < n; i++) gen.level.getServer().tickServer();
    }

    @Test
    void plannedSkeletonWaitsForAPlayerThenBecomesADeadDragon() {
        Gen gen = new Gen(1.6F, 70);
        BlockPos spot = plan(gen, FairyLandmarks.Kind.SKELETON);
        // Twenty ticks with the chunk loaded but no player leave the plan waiting.
        ticks(gen, 20);
        assertTrue(FairyLandmarks.waiting(gen.level, spot));
        Worlds.player(gen.level, spot.getX() + 40, 70, spot.getZ());
        ticks(gen, 20);
        assertFalse(FairyLandmarks.waiting(gen.level, spot));
        // The search box reaches 24 blocks sideways and 64 up and down from the spot.
        List<EntityDragonBase> dead = gen.level.getEntitiesOfClass(EntityDragonBase.class, new AABB(spot).inflate(24, 64, 24));
        assertEquals(1, dead.size());
        EntityDragonBase dragon = dead.getFirst();
        assertTrue(dragon.isModelDead() && dragon.dragonType == DragonType.FIRE);
        assertTrue(dragon.getAgeInDays() >= 80 && dragon.getAgeInDays() <= 109);
        assertEquals(70, dragon.blockPosition().getY());
        // Finds the built skeleton within 32 blocks of the planned spot; stillThere holds while
        // the dragon exists and turns false once it is discarded.
        BlockPos built = FairyLandmarks.nearest(gen.level, FairyLandmarks.Kind.SKELETON, spot, 32);
        assertTrue(FairyLandmarks.stillThere(gen.level, FairyLandmarks.Kind.SKELETON, built));
        dragon.discard();
        assertFalse(FairyLandmarks.stillThere(gen.level, FairyLandmarks.Kind.SKELETON, built));
    }

    @Test
    void plannedCyclopsDenGetsItsFlock() {
        Gen gen = new Gen(0.8F, 70);
        BlockPos spot = plan(gen, FairyLandmarks.Kind.CYCLOPS);
        Worlds.player(gen.level, spot.getX(), 70, spot.getZ());
        ticks(gen, 20);
        AABB around = new AABB(spot).inflate(32, 64, 32);
        assertEquals(1, gen.level.getEntitiesOfClass(EntityCyclops.class, around).size());
        int sheep = gen.level.getEntitiesOfClass(Sheep.class, around).size();
        // Accepts 4 to 6 sheep inclusive.
        assertTrue(sheep >= 4 && sheep <= 6, "sheep " + sheep);
    }
}
