package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J44: the wild-dragon brain run from the dragon's server tick. */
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

    @Test
    void walkerHopsALedgeButNotAWall() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 64.0, 0.5);
        dragon.setOnGround(true);
        dragon.horizontalCollision = true;
        dragon.setTarget(player);
        // the block one past the body's front edge (x = 2) is walled up 6 high above the feet
        for (int y = 65; y <= 71; y++) level.setBlock(new BlockPos(2, y, 0), Blocks.STONE.defaultBlockState(), 3);
        ticks(1);
        assertEquals(0.0, dragon.getDeltaMovement().y);
        // a ledge of 1 with two free blocks above it is hopped
        for (int y = 66; y <= 71; y++) level.setBlock(new BlockPos(2, y, 0), Blocks.AIR.defaultBlockState(), 3);
        ticks(1);
        assertEquals(Math.sqrt(0.16 * 3) * 1.15, dragon.getDeltaMovement().y, 1.0E-6);
        assertTrue(dragon.getDeltaMovement().x > 0.4);
        assertEquals(1, heard(player, SoundEvents.ENDER_DRAGON_FLAP));
    }

    @Test
    void walkerGettingNowhereTakesOff() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 64.0, 0.5);
        dragon.setOnGround(true);
        dragon.setTarget(player);
        ticks(60);
        assertFalse(dragon.isHovering());
        ticks(1);
        assertTrue(dragon.isHovering());
        assertTrue(dragon.getDeltaMovement().y >= 0.6);
    }

    @Test
    void wedgedFlierAimsUpThenLands() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 30, 0.5, 80.0, 0.5);
        dragon.setFlying(true);
        dragon.horizontalCollision = true;
        ticks(30);
        assertEquals(0.35, dragon.getDeltaMovement().y, 1.0E-6);
        assertEquals(80.0 + dragon.getBbHeight() + 8.0, dragon.flightManager.getFlightTarget().y, 1.0E-4);
        ticks(91);
        assertFalse(dragon.isFlying() || dragon.isHovering());
    }
}
