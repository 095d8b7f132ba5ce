/*
 * Drives the dread queen's fight inside the realm and checks her phases and her spoken lines.
 * Killing the frost puts her on foot in phase 2 with a lament and then vengeance. Health under a
 * third gives phase 3 with a 250 shield and no gravity, and she floats back to five blocks over
 * the floor. Near death she speaks her last line and the duel music is told to stop.
 * CryonaVoice.say queues a line behind the one still playing unless it cuts in, and only players
 * near her receive it.
 */
package com.torritia.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.Worlds;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.entity.IafEntityRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntitySpawnReason;
import org.junit.jupiter.api.Test;

/** Cryona's own fight and her voiced lines. */
class CryonaFightTest extends Arena {

    /** Whether the player was shown her written line in chat. */
    private static boolean said(ServerPlayer who, CryonaVoice.Line line) {
        // Walks every chat component the player received. A match needs the outer "says" key with
        // its first argument a component whose key is the line's key, so a player who received
        // nothing gives false.
        for (Component shown : who.received) {
            if (shown instanceof MutableComponent says && "iceandfire_fabric.cryona.says".equals(says.key())
                    && says.args()[0] instanceof MutableComponent text && line.key().equals(text.key())) return true;
        }
        return false;
    }

    @Test
    void fallenFrostSendsHerOnFootMourningIt() throws CommandSyntaxException {
        accepted();
        // Float.MAX_VALUE of generic kill damage downs the frost whatever its health.
        frost().hurtServer(realm, realm.damageSources().source(DamageTypes.GENERIC_KILL, null, null), Float.MAX_VALUE);
        // One tick lets the fight notice the dead mount and move her to phase 2.
        ticks(1);
        EntityDreadQueen queen = queen();
        assertEquals(2, queen.getPhase());
        assertFalse(queen.isPassenger());
        assertTrue(said(player, CryonaVoice.Line.LAMENT));
        // The vengeance line was queued behind the lament, so it only shows once the lament's full
        // length has ticked by.
        ticks(CryonaVoice.Line.LAMENT.ticks);
        assertTrue(said(player, CryonaVoice.Line.VENGEANCE));
    }

    @Test
    void belowAThirdSheRisesBehindAShield() throws CommandSyntaxException {
        accepted();
        EntityDreadQueen queen = queen();
        // 0.3 of max health is just under the one-third mark (about 0.333), enough to start phase
        // 3.
        queen.setHealth(queen.getMaxHealth() * 0.3F);
        ticks(1);
        assertEquals(3, queen.getPhase());
        assertFalse(queen.isPassenger());
        assertEquals(250.0F, queen.getShield());
        assertTrue(said(player, CryonaVoice.Line.FURY));
        assertTrue(queen.isNoGravity());
    }

    @Test
    void risenSheFloatsOverTheArenaFloor() throws CommandSyntaxException {
        accepted();
        EntityDreadQueen queen = queen();
        queen.setHealth(queen.getMaxHealth() * 0.3F);
        ticks(1);
        // the realm puts a boss that strayed back 12 over the floor
        queen.teleportTo(queen.getX(), ThroneFight.FLOOR + 12, queen.getZ());
        ticks(100);
        assertEquals(ThroneFight.FLOOR + 5.0, queen.getY(), 1.0);
    }

    @Test
    void herLastWordsSilenceTheDuelMusic() throws CommandSyntaxException {
        accepted();
        ticks(1);
        assertEquals(Soundtracks.DUEL, Soundtracks.told(player));
        EntityDreadQueen queen = queen();
        // At 2% of max health; the two ticks let both the death line and the silenced soundtrack
        // reach the player.
        queen.setHealth(queen.getMaxHealth() * 0.02F);
        ticks(2);
        assertTrue(said(player, CryonaVoice.Line.DEATH));
        assertEquals(Soundtracks.NONE, Soundtracks.told(player));
    }

    @Test
    void aLineWaitsForTheLastUnlessItCutsInAndReachesOnlyThoseNear() {
        // The far player stands at x 100.5, about 101.5 blocks from her at (3.5, 30.5): dx 97, dz
        // 30.
        ServerPlayer far = Worlds.player(home, 100.5, 64.0, 0.5);
        EntityDreadQueen queen = IafEntityRegistry.DREAD_QUEEN.create(home, EntitySpawnReason.TRIGGERED);
        queen.snapTo(3.5, 64.0, 30.5, 0.0F, 0.0F);
        home.addFreshEntity(queen);
        assertTrue(CryonaVoice.say(home, queen, CryonaVoice.Line.ENTRY, false));
        assertTrue(said(player, CryonaVoice.Line.ENTRY));
        // Keeps only the last sound packet sent to the player, the one for this line.
        ClientboundSoundPacket sound = (ClientboundSoundPacket) player.connection.sent.stream()
                .filter(p -> p instanceof ClientboundSoundPacket).reduce((a, b) -> b).orElseThrow();
        assertEquals(SoundSource.HOSTILE, sound.source());
        assertEquals(1.6F, sound.volume());
        // a far speaker is heard four blocks away in her direction
        assertEquals(4.0, player.getEyePosition().distanceTo(new net.minecraft.world.phys.Vec3(sound.x(), sound.y(), sound.z())), 1e-6);
        assertTrue(far.received.isEmpty());
        // TAUNT is refused because ENTRY is still playing and TAUNT does not cut in.
        assertFalse(CryonaVoice.say(home, queen, CryonaVoice.Line.TAUNT, false));
        // With the cut-in flag CAST1 is spoken even though ENTRY has not finished.
        assertTrue(CryonaVoice.say(home, queen, CryonaVoice.Line.CAST1, true));
        // Once CAST1's length has passed nothing is playing, so a plain TAUNT goes through.
        ticks(CryonaVoice.Line.CAST1.ticks);
        assertTrue(CryonaVoice.say(home, queen, CryonaVoice.Line.TAUNT, false));
    }
}
