/*
 * Tests of the Black Frost on the Arena fixture. Some build the dragon in the home level through
 * DreadPieces.dreadDragon, with or without a dread queen riding it; others accept the duel and
 * take the fight's frost from the realm. They drive moves with BlackFrostFight.of(frost).cast,
 * fire Fabric attack and damage events directly, and call BossLimits and BossCold, then check
 * health, effects, entities and the lines the player got. A move's warning is any received line
 * whose key starts with iceandfire_fabric.frost.
 */
package com.torritia.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.Worlds;
import com.torritia.effect.IafEffects;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadMob;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.props.FrozenProperties;
import com.torritia.world.structure.DreadPieces;
import java.util.List;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.Interaction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The Black Frost's fight, its pylons and grab, the boss damage rules and the frost effects. */
class BlackFrostTest extends Arena {

    /**
     * Scans the received lines, the log Worlds.told reads, stopping at the first keyed under
     * iceandfire_fabric.frost.
     */
    private static boolean warned(ServerPlayer who) {
        for (Component line : who.received) {
            if (line instanceof MutableComponent text && text.key().startsWith("iceandfire_fabric.frost.")) return true;
        }
        return false;
    }

    /** Ticks until the first warning of a move (the moves themselves are the dragon's random choice). */
    private boolean warnedWithin(int limit) {
        // One tick at a time, stopping as soon as a warning shows; the return checks again, so a
        // warning in the last tick still counts and false comes only after limit ticks without
        // one.
        for (int i = 0; i < limit && !warned(player); i++) ticks(1);
        return warned(player);
    }

    private EntityDragonBase blackFrost(ServerLevel level, BlockPos at) {
        // 125 and true go to DreadPieces.dreadDragon as they stand; the dragon is then moved to
        // the block's centre before it joins the level.
        EntityDragonBase frost = DreadPieces.dreadDragon(level, level.getRandom(), at, 125, true);
        frost.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0.0F, 0.0F);
        level.addFreshEntity(frost);
        return frost;
    }

    private EntityDreadMob thrall() {
        EntityDreadMob thrall = new EntityDreadMob(IafEntityRegistry.DREAD_THRALL, home);
        // Every thrall stands at the same spot in home.
        thrall.snapTo(6.5, 64.0, 6.5, 0.0F, 0.0F);
        home.addFreshEntity(thrall);
        return thrall;
    }

    @Test
    void aGrabOutsideTheRealmGivesTheFrostItsWillBack() {
        EntityDragonBase frost = blackFrost(home, new BlockPos(8, 64, 0));
        EntityDreadQueen queen = IafEntityRegistry.DREAD_QUEEN.create(home, EntitySpawnReason.TRIGGERED);
        home.addFreshEntity(queen);
        // The queen rides the frost in home, not the realm, so no fight owns it.
        queen.startRiding(frost, true, true);
        // Kept alive so the grab plays out; 80 ticks later the frost's AI must be back on.
        player.setPermanentlyInvulnerable(true);
        BlackFrostFight.of(frost).cast(home, "grab");
        ticks(80);
        assertFalse(frost.isNoAi());
    }

    @Test
    void queenRiddenFrostOutsideTheRealmAttacksPlayersNear() {
        // Twenty blocks east of the throne, about 17 from the player.
        EntityDragonBase frost = blackFrost(home, new BlockPos(20, 64, 0));
        EntityDreadQueen queen = IafEntityRegistry.DREAD_QUEEN.create(home, EntitySpawnReason.TRIGGERED);
        queen.snapTo(20.5, 64.0, 0.5, 0.0F, 0.0F);
        home.addFreshEntity(queen);
        queen.startRiding(frost, true, true);
        // the frost's blows may land before a move's warning: the player must outlast them, and a
        // bite that kills would reach the totem check, which needs a mixin the stand-in does not apply
        player.setPermanentlyInvulnerable(true);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100000.0);
        player.setHealth(100000.0F);
        // Up to 600 ticks for a first warning.
        assertTrue(warnedWithin(600));
        // she stays on its back wherever it went
        assertEquals(new Vec3(frost.getX(), frost.getY() + frost.getBbHeight(), frost.getZ()), queen.position());
    }

    @Test
    void inTheRealmTheFightLeadsTheFrostAndWarnsBeforeItsMoves() throws CommandSyntaxException {
        accepted();
        // One tick after accepting, the fight must have taken the realm's frost under its lead.
        ticks(1);
        assertTrue(frost().fightLed);
        // Clearing the log drops everything said before, so only a warning from here on counts.
        player.received.clear();
        assertTrue(warnedWithin(600));
    }

    @Test
    void pylonsRiseSizedForHitsOnceTheFrostIsDownAQuarter() throws CommandSyntaxException {
        accepted();
        EntityDragonBase frost = frost();
        // At 70% of its maximum the frost is more than a quarter down; each tick for up to 100
        // ticks, pylons are looked for as Interaction entities carrying PYLON_TAG anywhere in the
        // realm.
        frost.setHealth(frost.getMaxHealth() * 0.7F);
        List<Interaction> pylons = List.of();
        for (int i = 0; i < 100 && pylons.isEmpty(); i++) {
            ticks(1);
            pylons = realm.getEntitiesOfClass(Interaction.class, ALL, box -> box.entityTags().contains(BlackFrostFight.PYLON_TAG));
        }
        // Exactly three; only the first is measured, 2.4 wide and 6.6 tall within 1e-4.
        assertEquals(3, pylons.size());
        assertEquals(2.4, pylons.getFirst().getBoundingBox().getXsize(), 1e-4);
        assertEquals(6.6, pylons.getFirst().getBoundingBox().getYsize(), 1e-4);
    }

    @Test
    void hitOnAPylonNoFightOwnsDiscardsIt() {
        // A tagged pylon in home that no fight spawned; the attack event, fired with a null hit
        // result, must succeed and remove it.
        Interaction pylon = net.minecraft.world.entity.EntityTypes.INTERACTION.create(home, EntitySpawnReason.TRIGGERED);
        pylon.addTag(BlackFrostFight.PYLON_TAG);
        home.addFreshEntity(pylon);
        assertEquals(InteractionResult.SUCCESS,
                AttackEntityCallback.EVENT.invoker().interact(player, home, InteractionHand.MAIN_HAND, pylon, null));
        assertTrue(pylon.isRemoved());
    }

    @Test
    void grabbedPlayerIsBittenLiftedAndFallsSafelyAfterTheThrow() throws CommandSyntaxException {
        accepted();
        // A fall damage source with no entity behind it; before the grab the damage event lets it
        // through.
        DamageSource falling = realm.damageSources().source(DamageTypes.FALL, null, null);
        assertTrue(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(player, falling, 4.0F));
        player.setHealth(20.0F);
        // Health is 20 at the cast; the grab's warning reaches the action bar at once.
        BlackFrostFight.of(frost()).cast(realm, "grab");
        assertTrue(heard(player, "iceandfire_fabric.frost.grab", true));
        ticks(20);
        assertTrue(heard(player, "iceandfire_fabric.frost.grabbed", true));
        // Twenty ticks in the player is grabbed and bitten: 20 × 0.88 leaves 17.6.
        assertEquals(20.0F * 0.88F, player.getHealth(), 0.01F);
        ticks(37);
        // 57 ticks after the cast the same fall damage is refused.
        assertFalse(ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(player, falling, 4.0F));
    }

    @Test
    void blackFrostLosesAtMostAHundredthPerSecondButKillIsNotHeld() {
        EntityDragonBase frost = blackFrost(home, new BlockPos(40, 64, 0));
        float max = frost.getMaxHealth();
        // a hundredth of its health, less what its armour of 8 takes from so big a hit (a fifth of 8 / 25)
        float held = max * 0.01F * (1.0F - 1.6F / 25.0F);
        DamageSource hit = home.damageSources().playerAttack(player);
        frost.hurtServer(home, hit, 5000.0F);
        // Two 5000 hits in one tick take off one held amount in all; the second adds nothing.
        frost.hurtServer(home, hit, 5000.0F);
        assertEquals(max - held, frost.getHealth(), 0.01F);
        // After 20 ticks, one second, the next hit takes another held amount.
        ticks(20);
        frost.hurtServer(home, hit, 5000.0F);
        assertEquals(max - 2 * held, frost.getHealth(), 0.01F);
        // A generic-kill hit is not capped; the frost may be left in its death pose rather than
        // gone, so either counts.
        frost.hurtServer(home, home.damageSources().source(DamageTypes.GENERIC_KILL, null, null), Float.MAX_VALUE);
        assertTrue(frost.isModelDead() || !frost.isAlive());
    }

    @Test
    void doomStrikesPastAbsorptionAndGivesItBack() {
        EntityDragonBase frost = blackFrost(home, new BlockPos(40, 64, 0));
        // a zombie: the frost spares dread mobs
        net.minecraft.world.entity.monster.zombie.Zombie zombie = net.minecraft.world.entity.EntityTypes.ZOMBIE.create(home, EntitySpawnReason.TRIGGERED);
        zombie.snapTo(6.5, 64.0, 6.5, 0.0F, 0.0F);
        home.addFreshEntity(zombie);
        zombie.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 400, 0));
        assertTrue(BossLimits.doom(home, zombie, frost));
        // Doom leaves the zombie at a tenth of its maximum health, past its absorption, and the 4
        // absorption points are still there afterwards.
        assertEquals(zombie.getMaxHealth() * 0.1F, zombie.getHealth(), 0.01F);
        assertEquals(4.0F, zombie.getAbsorptionAmount());
    }

    @Test
    void biteWoundsPastArmourRefusesHealingAndRespawnWashesItAway() {
        EntityDragonBase frost = blackFrost(home, new BlockPos(40, 64, 0));
        // With health and maximum both 20, a 0.15 strike leaves 17 and lays the frost wound.
        player.setHealth(20.0F);
        assertTrue(BossLimits.strike(home, player, frost, 0.15F));
        assertEquals(17.0F, player.getHealth(), 0.01F);
        assertTrue(player.hasEffect(IafEffects.FROST_WOUND));
        // The action-bar line is translated through the game's and the mod's English strings and
        // compared word for word.
        assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSystemChatPacket chat && chat.overlay()
                && Worlds.read(chat.content()).equals("A frost wound: all healing is refused.")));
        // Regeneration II heals a point every 12 ticks, but not through the wound
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 400, 1));
        // the sweep lays the effect again while the wound lasts
        player.removeEffect(IafEffects.FROST_WOUND);
        // 24 ticks span two Regeneration II heals; neither lands, and the wound is on the player
        // again.
        ticks(24);
        assertEquals(17.0F, player.getHealth(), 0.01F);
        assertTrue(player.hasEffect(IafEffects.FROST_WOUND));
        // Respawning yields a new player entity; with the same health and regeneration, 24 ticks
        // must now heal it, so the wound did not follow.
        ServerPlayer respawned = server.getPlayerList().respawn(player, false);
        respawned.setHealth(17.0F);
        respawned.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 400, 1));
        ticks(24);
        assertTrue(respawned.getHealth() > 17.0F);
    }

    @Test
    void aLethalBiteIsCheatedByAHeldTotem() {
        EntityDragonBase frost = blackFrost(home, new BlockPos(40, 64, 0));
        // At 4 health a 10-point bite is lethal; the off-hand totem must take it, leaving 1 health
        // and an empty off hand.
        player.setHealth(4.0F);
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        BossCold.bite(home, player, frost, 10.0F);
        assertTrue(player.isAlive());
        assertEquals(1.0F, player.getHealth(), 0.01F);
        assertTrue(player.getOffhandItem().isEmpty());
        // The same bite with no totem left kills.
        BossCold.bite(home, player, frost, 10.0F);
        assertFalse(player.isAlive());
    }

    @Test
    void freezeHoldsUnlessWardedOrJustThawed() {
        EntityDreadMob thrall = thrall();
        // A 40-tick freeze holds on a fresh thrall; thawing it and freezing again at once does
        // not.
        BossCold.freeze(home, thrall, 40);
        assertTrue(FrozenProperties.isFrozen(thrall));
        BossCold.thaw(thrall);
        BossCold.freeze(home, thrall, 40);
        assertFalse(FrozenProperties.isFrozen(thrall));
        // A second thrall carrying Frost Ward for 400 ticks is not frozen at all.
        EntityDreadMob warded = thrall();
        warded.addEffect(new MobEffectInstance(IafEffects.FROST_WARD, 400));
        BossCold.freeze(home, warded, 40);
        assertFalse(FrozenProperties.isFrozen(warded));
    }
}
