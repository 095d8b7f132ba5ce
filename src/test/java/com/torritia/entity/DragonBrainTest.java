package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.entity.util.HomePosition;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The wild-dragon brain run from the dragon's server tick. */
class DragonBrainTest extends Dragons {

    @Test
    void attackerIsHuntedUntilItIsOver64BlocksAway() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 64.0, 0.5);
        dragon.hurtServer(level, level.damageSources().playerAttack(player), 1.0F);
        ticks(1);
        assertSame(player, dragon.getTarget());
        assertEquals(player.getUUID(), dragon.revengePlayer);
        player.snapTo(80.5, 64.0, 0.5, 0.0F, 0.0F);
        ticks(1);
        assertNull(dragon.revengePlayer);
    }

    @Test
    void theHitIsForgottenAfter100TicksAndTheHuntAMinuteLater() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 64.0, 0.5);
        dragon.hurtServer(level, level.damageSources().playerAttack(player), 1.0F);
        ticks(101);
        assertNull(dragon.getLastHurtByMob());
        assertEquals(player.getUUID(), dragon.revengePlayer);
        ticks(1200);
        assertNull(dragon.revengePlayer);
        // and the chase it started ends with it
        assertNull(dragon.getTarget());
    }

    @Test
    void tameDragonsKeepNoGrudge() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 64.0, 0.5);
        dragon.setTame(true, true);
        dragon.hurtServer(level, level.damageSources().playerAttack(player), 1.0F);
        ticks(1);
        assertNull(dragon.revengePlayer);
    }

    @Test
    void dragonBuriedInBlocksIsFreedWithinThreeSeconds() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 0, 0.5, 64.0, 0.5);
        dragon.setNoAi(true);
        level.setBlock(new BlockPos(0, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        ticks(59);
        assertEquals(new Vec3(0.5, 64.0, 0.5), dragon.position());
        ticks(1);
        assertFalse(dragon.blockPosition().equals(new BlockPos(0, 64, 0)));
        assertTrue(level.noCollision(dragon, dragon.getBoundingBox().deflate(0.2)));
    }

    /** A dragon settled on the floor, heading for the player 20 blocks east (beyond its breath), past a wall at x = 2 of the heights given. */
    private EntityDragonBase walkerBehindAWall(int fromY, int toY) {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 64.0, 0.5);
        player.snapTo(20.5, 64.0, 0.5, 0.0F, 0.0F);
        for (int y = fromY; y <= toY; y++) level.setBlock(new BlockPos(2, y, 0), Blocks.STONE.defaultBlockState(), 3);
        ticks(2);
        dragon.setTarget(player);
        return dragon;
    }

    @Test
    void walkerHopsALedgeButNotAWall() {
        // the block one past the body's front edge (x = 2) is walled up 6 high above the feet
        EntityDragonBase dragon = walkerBehindAWall(65, 71);
        for (int i = 0; i < 40 && !(dragon.onGround() && dragon.horizontalCollision); i++) ticks(1);
        assertTrue(dragon.onGround() && dragon.horizontalCollision);
        long flaps = heard(player, SoundEvents.ENDER_DRAGON_FLAP);
        // a ledge of 1 with two free blocks above it is hopped
        for (int y = 66; y <= 71; y++) level.setBlock(new BlockPos(2, y, 0), Blocks.AIR.defaultBlockState(), 3);
        ticks(1);
        assertEquals(Math.sqrt(0.16 * 3) * 1.15, dragon.getDeltaMovement().y, 1.0E-6);
        assertTrue(dragon.getDeltaMovement().x > 0.4);
        assertEquals(flaps + 1, heard(player, SoundEvents.ENDER_DRAGON_FLAP));
    }

    @Test
    void walkerGettingNowhereTakesOff() {
        EntityDragonBase dragon = walkerBehindAWall(64, 71);
        // about 3 seconds of no progress: not before, and soon after (a stumble starts the count again)
        ticks(55);
        assertFalse(dragon.isHovering());
        for (int i = 0; i < 150 && !dragon.isHovering(); i++) ticks(1);
        assertTrue(dragon.isHovering());
        // 0.6 up, on what gravity left of its standing
        assertTrue(dragon.getDeltaMovement().y > 0.5);
    }

    @Test
    void aWildFlierWithNothingToHuntComesDownAfterAWhile() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 80.0, 0.5);
        // a home keeps its wandering over the loaded chunks; the creative player is no prey
        dragon.homePos = new HomePosition(dragon.blockPosition(), level.dimension());
        dragon.hasHomePosition = true;
        player.getAbilities().instabuild = true;
        dragon.setFlying(true);
        for (int i = 0; i < 3000 && (dragon.isFlying() || dragon.isHovering()); i++) ticks(1);
        assertFalse(dragon.isFlying() || dragon.isHovering());
    }

    @Test
    void wedgedFlierAimsUpThenLands() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 80.0, 0.5);
        dragon.setFlying(true);
        // a shaft just wider than its body, with air above it for a while but roofed, so the way up does not free it
        for (int y = 64; y <= 100; y++) {
            for (int i = -2; i <= 2; i++) {
                for (BlockPos wall : List.of(new BlockPos(i, y, -2), new BlockPos(i, y, 2), new BlockPos(-2, y, i), new BlockPos(2, y, i),
                        new BlockPos(i, 100, -1), new BlockPos(i, 100, 0), new BlockPos(i, 100, 1))) {
                    level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
                }
            }
        }
        for (int i = 0; i < 40 && dragon.flightStuckTicks < 30; i++) ticks(1);
        assertEquals(0.35, dragon.getDeltaMovement().y, 1.0E-6);
        assertEquals(dragon.getY() + dragon.getBbHeight() + 8.0, dragon.flightManager.getFlightTarget().y, 1.0E-4);
        for (int i = 0; i < 600 && (dragon.isFlying() || dragon.isHovering()); i++) ticks(1);
        assertFalse(dragon.isFlying() || dragon.isHovering());
    }
}
