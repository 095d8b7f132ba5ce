/*
 * Tests for the active pixie's support in a fight, keyed by its colour: colour 0 strikes, 1 lifts,
 * 3 mends and 4 sparks. Each test bonds one colour, sets up the scene, then advances with
 * f.toBeat(5) and checks health or effects. A second beat shows the cooldown.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.IafEntityRegistry;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

/** The active pixie's automatic support for its fighting owner, every 5 ticks at its cooldown. */
class PixieCombatTest extends BondFixture.Case {
    @Test
    void strikeHitsTheFoeTheOwnerJustHitThenWaitsItsCooldown() {
        f.bonded(0);
        Zombie foe = f.zombie(3.0, 0.0);
        f.player.attack(foe);
        float before = foe.getHealth();

        f.toBeat(5);
        // The strike takes 2.8 health, and the foe records the player as its attacker.
        assertEquals(before - 2.8F, foe.getHealth(), 1e-4);
        assertSame(f.player, foe.getLastHurtByMob());
        f.toBeat(5);
        // The next beat deals nothing more while the strike is cooling down.
        assertEquals(before - 2.8F, foe.getHealth(), 1e-4);
    }

    @Test
    void liftRaisesAMobTargetingTheOwner() {
        f.bonded(1);
        Zombie foe = f.zombie(5.0, 0.0);
        foe.setTarget(f.player);

        f.toBeat(5);

        MobEffectInstance levitation = foe.getEffect(MobEffects.LEVITATION);
        // A mob targeting the owner gets levitation at amplifier 1 and loses 1 health, from 20 to
        // 19.
        assertEquals(1, levitation.getAmplifier());
        assertEquals(19.0F, foe.getHealth(), 1e-4);
    }

    @Test
    void liftSparesADragonAndHurtsItInstead() {
        f.bonded(1);
        EntityDragonBase dragon = IafEntityRegistry.FIRE_DRAGON.create(f.level, EntitySpawnReason.SPAWNER);
        dragon.snapTo(6.5, 64.0, 0.5, 0.0F, 0.0F);
        dragon.setNoAi(true);
        f.level.addFreshEntity(dragon);
        f.player.attack(dragon);
        float before = dragon.getHealth();

        f.toBeat(5);

        // Against a dragon, levitation is withheld and the dragon is hurt instead.
        assertFalse(dragon.hasEffect(MobEffects.LEVITATION));
        assertTrue(dragon.getHealth() < before);
    }

    @Test
    void mendHealsTheHurtOwnerOnly() {
        f.bonded(3);
        f.player.setHealth(10.0F);

        f.toBeat(5);
        // Mend heals 1.5, taking 10 to 11.5, and the next beat adds nothing.
        assertEquals(11.5F, f.player.getHealth(), 1e-4);
        f.toBeat(5);
        assertEquals(11.5F, f.player.getHealth(), 1e-4);
    }

    @Test
    void sparkArcsToOneHostileButNotToABystander() {
        f.bonded(4);
        Zombie foe = f.zombie(3.0, 0.0);
        Zombie second = f.zombie(3.0, 2.0);
        Sheep sheep = EntityTypes.SHEEP.create(f.level, EntitySpawnReason.SPAWNER);
        sheep.snapTo(3.5, 64.0, -1.5, 0.0F, 0.0F);
        sheep.setNoAi(true);
        f.level.addFreshEntity(sheep);
        f.player.attack(foe);

        f.toBeat(5);

        // The second zombie takes 60% of 2.6, which is 1.56, leaving 18.44; the sheep nearby is
        // untouched.
        assertEquals(20.0F - 2.6F * 0.6F, second.getHealth(), 1e-4);
        assertEquals(sheep.getMaxHealth(), sheep.getHealth());
    }
}
