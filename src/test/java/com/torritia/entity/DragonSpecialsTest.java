/*
 * Sets a dragon of each element on a still zombie 12 blocks off, with the dragon's own AI off, and
 * ticks the server to see whether its special lands. Ice, fire and lightning each take 16.5 health
 * on the 31st tick. Ice also leaves the foe frozen, and fire sets it burning for 100 ticks. A
 * 70-day dragon, and an elder whose foe stands 40 blocks away, bring neither damage nor any effect
 * entity.
 */
package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.entity.props.FrozenProperties;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.LightningBolt;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;

/** The staged element specials of adult wild dragons. */
class DragonSpecialsTest extends Dragons {

    /** An elder (stage 5) of the type whose own attacks are off, turned on a still foe 12 blocks away. */
    private Zombie foe(EntityType<? extends EntityDragonBase> type, int days) {
        EntityDragonBase dragon = dragon(type, days, 0.5, 64.0, 0.5);
        dragon.setNoAi(true);
        Zombie dummy = dummy(12.5, 64.0, 0.5);
        // The player is sent 60 blocks south of the dragon, away from the fight, so the zombie it
        // has been given is the foe in play.
        player.snapTo(0.5, 64.0, 60.5, 0.0F, 0.0F);
        dragon.setTarget(dummy);
        return dummy;
    }

    @Test
    void iceSpikesBurstUnderTheFoeAfterTheWarning() {
        Zombie dummy = foe(IafEntityRegistry.ICE_DRAGON, 110);
        ticks(30);
        // After 30 ticks the warning effect is up but no damage has landed yet; the spikes come on
        // the next tick.
        assertEquals(dummy.getMaxHealth(), dummy.getHealth());
        assertFalse(all(EntityVfx.class).isEmpty());
        ticks(1);
        assertEquals(dummy.getMaxHealth() - 16.5F, dummy.getHealth(), 1.0E-4);
        assertTrue(FrozenProperties.isFrozen(dummy));
    }

    @Test
    void fireRainExplodesAndBurns() {
        Zombie dummy = foe(IafEntityRegistry.FIRE_DRAGON, 110);
        ticks(31);
        assertEquals(dummy.getMaxHealth() - 16.5F, dummy.getHealth(), 1.0E-4);
        assertEquals(100, dummy.getRemainingFireTicks());
    }

    @Test
    void lightningStrikesFiveSpotsOneAfterAnother() {
        Zombie dummy = foe(IafEntityRegistry.LIGHTNING_DRAGON, 110);
        ticks(31);
        assertEquals(dummy.getMaxHealth() - 16.5F, dummy.getHealth(), 1.0E-4);
        // each bolt flashes for a few ticks; five come in turn
        Set<LightningBolt> bolts = new HashSet<>(all(LightningBolt.class));
        assertEquals(1, bolts.size());
        for (int i = 0; i < 16; i++) {
            ticks(1);
            bolts.addAll(all(LightningBolt.class));
        }
        assertEquals(5, bolts.size());
    }

    @Test
    void youngDragonsAndFarFoesGetNoSpecial() {
        Zombie near = foe(IafEntityRegistry.FIRE_DRAGON, 70);
        // An elder far from the rest, whose target stands 40 blocks from it where the other tests
        // use 12.
        EntityDragonBase elder = dragon(IafEntityRegistry.FIRE_DRAGON, 110, 100.5, 64.0, 0.5);
        elder.setNoAi(true);
        elder.setTarget(dummy(100.5, 64.0, 40.5));
        ticks(40);
        assertEquals(near.getMaxHealth(), near.getHealth());
        // No effect entity anywhere shows that neither dragon even began a warning.
        assertTrue(all(EntityVfx.class).isEmpty());
    }
}
