/*
 * Tests the pixie magic key and the Rebirth ward. cast sends a MAGIC action through the fixture.
 * grown gives a colour its full bond and picks a spell, then drains both message queues, so each
 * test counts only what its own casts produce. Refusals are read back from f.told as translation
 * keys. Successes are read as effects, health and entities after the server is stepped with
 * f.ticks. The tests use Rage on colour 0, Prison on 2, Blessing and Rebirth on 3 and Thunder on
 * 4.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.entity.props.FrozenProperties;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessagePixieBond;
import com.torritia.message.MessagePixieBondSync;
import java.util.List;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

/** Casting the selected spell with the pixie magic key, and the Rebirth ward. */
class PixieMagicTest extends BondFixture.Case {
    private void cast() {
        // Every test casts through this helper, and it always passes colour 0.
        f.act(MessagePixieBond.MAGIC, 0);
    }

    /** A fully grown bond of the colour with its pixie out and the spell chosen. */
    private void grown(int color, PixieAbility spell) {
        PixieBonding.grantMaxBond(f.player, color);
        PixieBonding.selectSpell(f.player, color, spell.ordinal());
        // Draining here keeps the grant's own syncs and chat lines out of later counts, such as
        // the single MessagePixieBondSync expected after Rage.
        f.sent(Object.class);
        f.told();
    }

    @Test
    void refusalsSayWhatIsMissing() {
        // With no bond at all, the refusal names the missing pixie.
        cast();
        assertEquals(List.of("pixie_magic.no_pixie"), f.told());
        f.bonded(0);
        cast();
        // Once bonded but with no spell learned, the refusal becomes none.
        assertEquals(List.of("pixie_magic.none"), f.told());
        // the dragon bone teaches Shockwave, chosen at once though it needs level 3
        f.feed(f.menu(0), IafItemRegistry.DRAGON_BONE, 1);
        // This drains the chat lines from feeding, so only the cast's reply is compared.
        f.told();
        cast();
        assertEquals(List.of("pixie_magic.level"), f.told());
    }

    @Test
    void rageStrengthensTheOwnerThenWaitsOutItsCooldown() {
        grown(0, PixieAbility.RAGE);

        cast();

        assertEquals(1, f.player.getEffect(MobEffects.STRENGTH).getAmplifier());
        // 160 ticks plus 5 seconds of 20 ticks gives an expected duration of 260.
        assertEquals(160 + 5 * 20, f.player.getEffect(MobEffects.STRENGTH).getDuration());
        assertTrue(f.player.hasEffect(MobEffects.SPEED));
        // A successful cast sends exactly one bond sync and says nothing in chat.
        assertEquals(1, f.sent(MessagePixieBondSync.class).size());
        assertTrue(f.told().isEmpty());
        f.ticks(20);
        // One second after the cast the cooldown still runs, so this cast is refused with wait.
        cast();
        assertEquals(List.of("pixie_magic.wait"), f.told());
    }

    @Test
    void aSpellWithNoFoeCostsNothing() {
        grown(4, PixieAbility.THUNDER);
        cast();
        cast();
        // Both casts get no_target and neither gets wait, so a cast with no foe starts no
        // cooldown.
        assertEquals(List.of("pixie_magic.no_target", "pixie_magic.no_target"), f.told());
    }

    @Test
    void thunderStrikesTheFoeOnceItsMarkHasWaited() {
        grown(4, PixieAbility.THUNDER);
        Zombie foe = f.zombie(0.0, 5.0);
        // Aiming the zombie at the player makes it the foe the spell picks.
        foe.setTarget(f.player);

        cast();
        // After 13 ticks the mark has not struck yet, and no bolt stands within 4 blocks of the
        // foe.
        f.ticks(13);
        // the pixie's own spark has had its go meanwhile
        float before = foe.getHealth();
        assertTrue(f.level.getEntitiesOfClass(LightningBolt.class, foe.getBoundingBox().inflate(4), bolt -> true).isEmpty());
        f.ticks(1);

        // The 14th tick brings the strike: 12.5 off the health read just before, plus one
        // lightning bolt near the foe.
        assertEquals(before - 12.5F, foe.getHealth(), 1e-4);
        assertEquals(1, f.level.getEntitiesOfClass(LightningBolt.class, foe.getBoundingBox().inflate(4), bolt -> true).size());
    }

    @Test
    void prisonFreezesTheFoeInSight() {
        grown(2, PixieAbility.PRISON);
        Zombie foe = new Zombie(EntityTypes.ZOMBIE, f.level);
        // With AI off the zombie keeps its spot during the cast.
        foe.setNoAi(true);
        foe.snapTo(0.5, 64.0, 5.5, 0.0F, 0.0F);
        f.level.addFreshEntity(foe);
        foe.setTarget(f.player);

        cast();

        assertTrue(FrozenProperties.isFrozen(foe));
        // Prison also hits for 7, taking the zombie from 20 down to 13.
        assertEquals(20.0F - 7.0F, foe.getHealth(), 1e-4);
        // the freeze's hold (Slowness XI) outlasts the prison's Slowness IV, and takes all speed
        assertEquals(10, foe.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(0.0, foe.getAttributeValue(Attributes.MOVEMENT_SPEED));
    }

    @Test
    void blessingSoaksAHitAndHealsTheRest() {
        grown(3, PixieAbility.BLESSING);
        cast();
        // A 6-point mob hit lands after Blessing, so health falls only 2, from 20 to 18.
        f.player.hurtServer(f.level, f.level.damageSources().mobAttack(f.zombie(0.0, 5.0)), 6.0F);
        // its Absorption's 4 points go first, and the effect with them
        assertEquals(18.0F, f.player.getHealth());
        // The test steps one tick before checking that the emptied Absorption effect is gone.
        f.ticks(1);
        assertFalse(f.player.hasEffect(MobEffects.ABSORPTION));
        // Regeneration II: a point every 12 ticks
        f.ticks(24);
        // Two Regeneration points over 24 ticks restore the 2 lost.
        assertEquals(20.0F, f.player.getHealth());
    }

    @Test
    void theRebirthWardCancelsOneDeath() {
        grown(3, PixieAbility.REBIRTH);
        cast();
        // Rebirth answers with rebirth_on and gives no effect at once.
        assertEquals(List.of("pixie_magic.rebirth_on"), f.told());
        // 30 magic damage is more than the 20 health, so this hit would kill without the ward.
        f.player.hurtServer(f.level, f.level.damageSources().magic(), 30.0F);

        assertTrue(f.player.isAlive());
        // The ward leaves the owner at 10 health with Regeneration II and Fire Resistance, and it
        // reports reborn.
        assertEquals(10.0F, f.player.getHealth());
        assertEquals(1, f.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(f.player.hasEffect(MobEffects.FIRE_RESISTANCE));
        assertEquals(List.of("pixie_magic.reborn"), f.told());
        // The ward is spent, so the same hit again kills.
        f.player.hurtServer(f.level, f.level.damageSources().magic(), 30.0F);
        assertTrue(f.player.isDeadOrDying());
    }
}
