/*
 * Spawns a fireball with a small push along x and checks its motion tick by tick, then checks that
 * it is removed once its owner is. A second test fires the mod's arrow into a zombie and drops a
 * hippogryph egg to the ground.
 */
package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

/** The fireball base's push and inertia, and its owner tie; the arrow and throwable bases in flight. */
class FireballTest extends Dragons {

    @Test
    void fireballGathersSpeedFromItsPowerAndGoesWithItsOwner() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 10, 0.5, 90.0, -30.5);
        dragon.setNoAi(true);
        EntityIafFireball ball = spawn(IafEntityRegistry.FIRE_DRAGON_CHARGE, 0.5, 80.0, 0.5);
        ball.setOwner(dragon);
        ball.xPower = 0.1;
        ticks(1);
        // First tick: the push of 0.1 is added and damped by 0.95, giving 0.095, while the
        // position has not moved yet.
        assertEquals(0.095, ball.getDeltaMovement().x, 1.0E-7);
        assertEquals(0.5, ball.getX(), 1.0E-9);
        ticks(1);
        // Second tick: it moves by the old 0.095 to 0.595, then its speed becomes (0.095 + 0.1) *
        // 0.95 = 0.18525.
        assertEquals(0.595, ball.getX(), 1.0E-7);
        assertEquals((0.095 + 0.1) * 0.95, ball.getDeltaMovement().x, 1.0E-7);
        dragon.discard();
        ticks(1);
        // One tick after the dragon is discarded, its fireball is gone too.
        assertTrue(ball.isRemoved());
    }

    @Test
    void theModsArrowFliesIntoAMobAndAThrownEggBreaksOnTheGround() {
        Zombie zombie = dummy(6.5, 64.0, 0.5);
        EntityIafArrow arrow = spawn(IafEntityRegistry.DRAGON_ARROW, 0.5, 65.0, 0.5);
        arrow.setBaseDamage(3.0);
        arrow.setDeltaMovement(1.5, 0.0, 0.0);
        EntityIafEgg egg = spawn(IafEntityRegistry.HIPPOGRYPH_EGG, 0.5, 70.0, -5.5);
        ticks(5);
        assertTrue(arrow.isRemoved());
        // The zombie loses 5, not the base 3.0: a speed of 1.5 times 3.0 is 4.5, rounded up.
        assertEquals(zombie.getMaxHealth() - 5.0F, zombie.getHealth());
        // Dropped from 6 blocks up, the egg is still falling after 5 ticks and breaks within 30
        // more.
        assertFalse(egg.isRemoved());
        ticks(30);
        assertTrue(egg.isRemoved());
    }
}
