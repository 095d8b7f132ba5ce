/*
 * Tests the gifts a bonded pixie gives her owner, through the shared fixture f from
 * BondFixture.Case. Each test bonds a colour, optionally adds bond xp, then steps to the next
 * 20-tick beat with toBeat before it reads effects or attribute modifiers.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torritia.IafMod;
import com.torritia.entity.EntityPixie;
import com.torritia.message.MessagePixieBond;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

/** The element gifts of the active bonded pixie, given every 20 ticks while she is near. */
class PixieGiftsTest extends BondFixture.Case {
    @Test
    void theColoursEffectIsGivenAndGrowsAtLevelThree() {
        f.bonded(0);
        f.toBeat(20);
        MobEffectInstance strength = f.player.getEffect(MobEffects.STRENGTH);
        assertNotNull(strength);
        // Amplifier 0 is Strength I, and 60 ticks spans three 20-tick beats.
        assertEquals(0, strength.getAmplifier());
        assertEquals(60, strength.getDuration());
        // a bare hand's point and Strength's 3
        Zombie zombie = f.zombie(0.0, 2.0);
        f.player.attack(zombie);
        assertEquals(20.0F - 4.0F, zombie.getHealth());

        // Adding 4,800 xp to colour 0 takes the bond to level 3, where the Strength amplifier is
        // expected to rise to 1.
        PixieBonding.addXp(f.player, 0, 4_800);
        f.toBeat(20);
        assertEquals(1, f.player.getEffect(MobEffects.STRENGTH).getAmplifier());
        // The base of 1 plus 6 from Strength II (3 per level) is read straight from the attribute,
        // without striking anything.
        assertEquals(1.0 + 6.0, f.player.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Test
    void levelFourGivesAttributeBonusesThatLeaveWithThePixie() {
        f.bonded(2);
        // Adding 9,600 xp to colour 2 reaches level 4, where the gift becomes a movement-speed
        // modifier whose id carries the colour index.
        PixieBonding.addXp(f.player, 2, 9_600);
        f.toBeat(20);
        AttributeInstance speed = f.player.getAttribute(Attributes.MOVEMENT_SPEED);
        Identifier id = IafMod.id("pixie_bond_2_movement_speed");
        assertEquals(0.40, speed.getModifier(id).amount(), 1e-9);
        // At level 4 the speed gift comes only as the modifier, not as the Speed effect.
        assertNull(f.player.getEffect(MobEffects.SPEED));

        // REST sends colour 2's pixie away, and after the next beat the keyed modifier must be
        // gone.
        f.act(MessagePixieBond.REST, 2);
        f.toBeat(20);
        assertNull(speed.getModifier(id));
    }

    @Test
    void nothingIsGivenWhileThePixieIsFarAway() {
        f.bonded(4);
        EntityPixie pixie = PixieBonding.activePixie(f.player);
        // With AI off the pixie cannot fly back before the beat, and she is moved out to x 40.5.
        pixie.setNoAi(true);
        pixie.snapTo(40.5, 65.0, 0.5, 0.0F, 0.0F);
        f.toBeat(20);
        // Colour 4's gift is Haste, and with the pixie out of range the beat gives nothing.
        assertFalse(f.player.hasEffect(MobEffects.HASTE));
    }
}
