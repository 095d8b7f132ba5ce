/*
 * Tests for the bond actions sent as MessagePixieBond through the shared fixture f: bonding the
 * nearest owned pixie of a colour, resting and summoning, swapping colours, and saved bonds across
 * relog and death. Bonding and opening send a MessagePixieBondSync whose tag decodes back to the
 * bonds. An active value of -1 means no pixie is out. The last tests cover a stale saved copy
 * leaving on its own tick and the client copy being replaced by a sync.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.message.MessagePixieBond;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.util.EntityNbt;
import com.torritia.util.EntityUtil;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import org.junit.jupiter.api.Test;

/** Bonding, summoning and resting a coloured pixie, its saved bonds and their sync. */
class PixieBondsTest extends BondFixture.Case {
    @Test
    void bondTakesTheNearestOwnedPixieOfThatColourAndSyncs() {
        // f.pixie takes a colour and a distance from the player; the colour 1 pixie is the closest
        // but has the wrong colour.
        EntityPixie far = f.pixie(2, 6.0);
        EntityPixie near = f.pixie(2, 3.0);
        EntityPixie otherColour = f.pixie(1, 1.0);

        f.act(MessagePixieBond.BOND, 2);

        assertTrue(near.isBonded());
        assertFalse(far.isBonded());
        assertFalse(otherColour.isBonded());
        PixieBonds bonds = PixieBonding.get(f.player);
        // The new bond starts at level 1 with a shield of 4 and records the chosen pixie's UUID as
        // activeId.
        assertEquals(2, bonds.active);
        assertEquals(near.getUUID(), bonds.activeId);
        assertEquals(1, bonds.get(2).level);
        assertEquals(4.0F, bonds.get(2).shield);
        assertEquals(List.of("pixie_bond.bonded"), f.told());
        List<MessagePixieBondSync> syncs = f.sent(MessagePixieBondSync.class);
        assertEquals(1, syncs.size());
        // Exactly one sync is sent, and its tag decoded by fromTag shows colour 2 bonded.
        assertTrue(PixieBonds.fromTag(syncs.get(0).tag).get(2).bonded);
    }

    @Test
    void bondRefusesPixiesThatAreNotTheOwnersOrTooFar() {
        // Of the four colour 0 pixies, one is untamed, one has another owner, one is 20 blocks
        // off, and one at 3 blocks has oracleTicks set to 0; none is taken.
        f.pixie(0, 1.0).setTame(false, true);
        EntityUtil.setOwnerUUID(f.pixie(0, 2.0), UUID.randomUUID());
        f.pixie(0, 20.0);
        EntityPixie oracle = f.pixie(0, 3.0);
        oracle.oracleTicks = 0;

        f.act(MessagePixieBond.BOND, 0);

        assertFalse(PixieBonding.get(f.player).get(0).bonded);
        assertEquals(-1, PixieBonding.get(f.player).active);
        // A refused bond tells the player nothing.
        assertTrue(f.told().isEmpty());
    }

    @Test
    void restThenSummonBringsTheSnapshotBackBehindThePlayer() {
        f.bonded(3);
        EntityPixie first = PixieBonding.activePixie(f.player);
        // Health 6 is set so that the summoned copy can be shown to carry it.
        first.setHealth(6.0F);

        f.act(MessagePixieBond.REST, 3);
        // Resting removes the entity and clears active but keeps the bond.
        assertTrue(first.isRemoved());
        assertEquals(-1, PixieBonding.get(f.player).active);
        assertTrue(PixieBonding.get(f.player).get(3).bonded);

        f.act(MessagePixieBond.SUMMON, 3);
        EntityPixie out = PixieBonding.activePixie(f.player);
        assertNotNull(out);
        // The summon makes a new entity with a new UUID, carrying the rested pixie's health and
        // colour.
        assertNotEquals(first.getUUID(), out.getUUID());
        assertEquals(6.0F, out.getHealth());
        assertEquals(3, out.getColor());
        assertTrue(out.isBonded() && out.isOwnedBy(f.player));
        // yaw 0 looks south (+z): 1.4 blocks behind is north
        assertEquals(0.5, out.getX(), 1e-6);
        assertEquals(0.5 - 1.4, out.getZ(), 1e-6);
    }

    @Test
    void summoningAnotherColourRetiresTheFirst() {
        f.bonded(0);
        EntityPixie red = PixieBonding.activePixie(f.player);
        // Bonding colour 4 removes the colour 0 pixie that was out.
        f.bonded(4);
        assertTrue(red.isRemoved());

        f.act(MessagePixieBond.SUMMON, 0);

        // Summoning colour 0 again leaves exactly one pixie in the world, of colour 0.
        assertEquals(1, f.pixies().size());
        assertEquals(0, f.pixies().get(0).getColor());
        assertEquals(0, PixieBonding.get(f.player).active);
    }

    @Test
    void summonOfAnUnbondedColourDoesNothing() {
        f.act(MessagePixieBond.SUMMON, 1);
        assertTrue(f.pixies().isEmpty());
        assertEquals(-1, PixieBonding.get(f.player).active);
    }

    @Test
    void relogBringsTheSameColourBackFromTheSavedBonds() {
        f.bonded(1);
        // Pending payloads are drained before the disconnect.
        ServerPlayNetworking.drain();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(f.player.connection, f.server);
        // Disconnecting removes the player's pixie from the world.
        assertTrue(f.pixies().isEmpty());
        // the host saves the player with her persistent attachments and loads them into the new one
        Object saved = PixieBonding.BONDS.persistenceCodec().encode(PixieBonding.get(f.player));
        CompoundTag playerSave = EntityNbt.save(f.player);
        f.player.discard();
        // One tick passes between discarding the old player and making the new one.
        f.ticks(1);
        ServerPlayer back = new ServerPlayer(f.server, f.level);
        EntityNbt.load(back, playerSave);
        back.setAttached(PixieBonding.BONDS, PixieBonding.BONDS.persistenceCodec().decode(saved));
        f.level.addFreshEntity(back);
        f.server.getPlayerList().add(back);

        // The join event alone must bring the colour 1 pixie back, owned by the new player.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(back.connection, payload -> { }, f.server);

        EntityPixie out = PixieBonding.activePixie(back);
        assertNotNull(out);
        assertEquals(1, out.getColor());
        assertTrue(out.isOwnedBy(back));
    }

    @Test
    void theBondsOutliveTheOwnersDeath() {
        f.bonded(2);
        f.player.hurtServer(f.level, f.level.damageSources().magic(), 1000.0F);
        assertTrue(com.torritia.Worlds.told(f.player, "death.attack.magic"));
        // Respawn is called with false, and the new player still has colour 2 bonded.
        ServerPlayer back = f.server.getPlayerList().respawn(f.player, false);
        assertTrue(back.isAlive());
        assertTrue(PixieBonding.get(back).get(2).bonded);
    }

    @Test
    void anOutdatedTwinLeavesOnItsOwnTick() {
        f.bonded(2);
        // The NBT is saved before rest and summon, so it describes a pixie that has since been
        // replaced.
        CompoundTag old = EntityNbt.save(PixieBonding.activePixie(f.player));
        f.act(MessagePixieBond.REST, 2);
        f.act(MessagePixieBond.SUMMON, 2);
        EntityPixie out = PixieBonding.activePixie(f.player);
        // a copy saved before the pixie was rested comes back with its chunk
        EntityPixie twin = IafEntityRegistry.PIXIE.create(f.level, EntitySpawnReason.LOAD);
        EntityNbt.load(twin, old);
        f.level.addFreshEntity(twin);

        f.ticks(20);

        // Within 20 ticks the stale copy removes itself while the current pixie stays.
        assertTrue(twin.isRemoved());
        assertFalse(out.isRemoved());
    }

    @Test
    void syncReplacesTheClientCopy() {
        // Boot.client() sets up the client side so that the payload can be received.
        Boot.client();
        f.bonded(4);
        f.act(MessagePixieBond.OPEN, 4);
        List<ServerPlayNetworking.Sent> sent = ServerPlayNetworking.drain();
        // Opening the menu sends exactly one payload.
        assertEquals(1, sent.size());

        ClientPlayNetworking.receive(sent.get(0).payload());
        // runTasks runs the queued client work that applies the sync.
        Minecraft.getInstance().runTasks();

        assertTrue(MessagePixieBondSync.client.get(4).bonded);
        assertEquals(4, MessagePixieBondSync.client.active);
    }
}
