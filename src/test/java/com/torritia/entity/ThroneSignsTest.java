/*
 * Places a sleeping Cryona sign by her throne, with a bed 20 blocks north, and checks the Black
 * Frost guard it raises at that bed. The tests cover when the guard appears, that it returns to
 * its post, how it faces and looks, that it sits, that a hit starts the throne fight for the
 * player, and that a kill removes it.
 */
package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.boss.ThroneFight;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The sleeping Cryona and her Black Frost guard. */
class ThroneSignsTest extends Dragons {
    private static final BlockPos THRONE = new BlockPos(0, 64, 0);
    private static final BlockPos BED = new BlockPos(0, 64, -20);

    private EntityBlackFrostGuard guard() {
        EntityCryonaAsleep sign = EntityCryonaAsleep.make(level, THRONE, BED, 0.5, 64.0, 0.5, 180.0F, EntitySpawnReason.TRIGGERED);
        level.addFreshEntity(sign);
        // the bed's chunk is loaded, as near a player in the game
        level.getBlockState(BED);
        // The player stands 30 blocks due east of the bed, which the head-turn check below relies
        // on.
        player.snapTo(30.5, 64.0, -20.5, 0.0F, 0.0F);
        // The guard appears on exactly the 80th tick: there is none after 79.
        ticks(79);
        assertTrue(all(EntityBlackFrostGuard.class).isEmpty());
        ticks(1);
        return all(EntityBlackFrostGuard.class).getFirst();
    }

    @Test
    void sleeperRaisesAGuardThatHoldsItsPostAndWatches() {
        EntityBlackFrostGuard guard = guard();
        assertEquals(Vec3.atBottomCenterOf(BED), guard.position());
        assertTrue(guard.isBlackFrost());
        // Moved 4 blocks east of its post, the guard is back at the bed within 20 ticks.
        guard.snapTo(4.5, 64.0, -20.5, 0.0F, 0.0F);
        ticks(20);
        assertEquals(Vec3.atBottomCenterOf(BED), guard.position());
        // The body stays at yaw 180, and due east is yaw -90, 90 degrees off; so the head stops at
        // 180 + 45 = 225, which wraps to -135.
        assertEquals(180.0F, Math.abs(Mth.wrapDegrees(guard.getYRot())), 1.0E-3);
        // the player stands due east: the head turns the most it may, 45 degrees
        assertEquals(-135.0F, Mth.wrapDegrees(guard.yHeadRot), 1.0E-3);
        assertTrue(guard.isOrderedToSit());
    }

    @Test
    void hittingTheGuardWakesTheQueenAndKillRemovesIt() {
        EntityBlackFrostGuard guard = guard();
        assertNull(ThroneFight.fightOf(player));
        // The player's hit is refused and leaves the guard at full health, but it opens a throne
        // fight for that player.
        assertTrue(!guard.hurtServer(level, level.damageSources().playerAttack(player), 10.0F));
        assertNotNull(ThroneFight.fightOf(player));
        assertEquals(guard.getMaxHealth(), guard.getHealth());
        // The generic kill from Dragons removes it even so.
        guard.hurtServer(level, kill(), 1.0F);
        assertTrue(guard.isRemoved());
    }
}
