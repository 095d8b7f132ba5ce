package com.torritia.boss;

import com.torritia.misc.IafSoundRegistry;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Cryona's spoken lines. Each line is played as a sound to every hearer and,
 * when it is written, also shown in their chat.
 *
 * A speaker says one line at a time: while a line is still playing, further
 * lines are dropped unless they cut in.
 */
public final class CryonaVoice {

    private CryonaVoice() {}

    /** Her lines: the sound, how many ticks it lasts, and whether it is also
     *  written in chat. */
    public enum Line {
        /**
         * Ticks at 20 per second: ENTRY's 96 ticks last 4.8 seconds.
         */
        ENTRY(IafSoundRegistry.CRYONA_ENTRY, 96, true),
        WAKE(IafSoundRegistry.CRYONA_WAKE, 92, true),
        CAST1(IafSoundRegistry.CRYONA_CAST1, 36, false),
        CAST2(IafSoundRegistry.CRYONA_CAST2, 30, false),
        CAST3(IafSoundRegistry.CRYONA_CAST3, 46, false),
        ZERO(IafSoundRegistry.CRYONA_ZERO, 54, true),
        LAMENT(IafSoundRegistry.CRYONA_LAMENT, 106, true),
        VENGEANCE(IafSoundRegistry.CRYONA_VENGEANCE, 54, true),
        FALTER(IafSoundRegistry.CRYONA_FALTER, 64, true),
        DEATH(IafSoundRegistry.CRYONA_DEATH, 164, true),
        LOST(IafSoundRegistry.CRYONA_LOST, 52, true),
        TAUNT(IafSoundRegistry.CRYONA_TAUNT, 22, false),
        SOB1(IafSoundRegistry.CRYONA_SOB1, 80, true),
        SOB2(IafSoundRegistry.CRYONA_SOB2, 100, true),
        ANGER(IafSoundRegistry.CRYONA_ANGER, 82, true),
        FURY(IafSoundRegistry.CRYONA_FURY, 76, true);

        final SoundEvent sound;
        final int ticks;        // how long the line keeps the speaker talking
        final boolean written;  // also shown in chat

        Line(SoundEvent sound, int ticks, boolean written) {
            this.sound = sound;
            this.ticks = ticks;
            this.written = written;
        }

        /** The translation key of the written line. */
        public String key() {
            return "iceandfire_fabric.cryona.line." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Map size above which expired entries are pruned. Unrelated to the 64-block hearing range.
     */
    private static final int HEARD = 64;
    /**
     * Game time at which each speaker falls quiet, by UUID.
     */
    private static final java.util.Map<UUID, Long> QUIET_AT = new java.util.HashMap<>();

    /** Whether the speaker's last line is still playing. */
    public static boolean talking(ServerLevel level, Entity speaker) {
        Long quiet = QUIET_AT.get(speaker.getUUID());
        // Strictly less, so a new line is allowed on the very tick the last one ends.
        return quiet != null && level.getGameTime() < quiet;
    }

    /** Says the line to all hearers of the speaker. Unless {@code cutsIn}, the
     *  line is dropped while the speaker is still talking; returns whether it
     *  was said. */
    public static boolean say(ServerLevel level, Entity speaker, Line line, boolean cutsIn) {
        if (!cutsIn && talking(level, speaker)) return false;
        // A cut-in replaces the quiet time outright, even with a shorter line. At tick 1000, DEATH
        // keeps the speaker talking until tick 1164.
        QUIET_AT.put(speaker.getUUID(), level.getGameTime() + line.ticks);
        // Drop expired entries once the map grows.
        if (QUIET_AT.size() > HEARD) QUIET_AT.values().removeIf(out -> out < level.getGameTime());

        for (ServerPlayer player : hearers(level, speaker)) {
            sound(player, speaker.position(), line);
            if (line.written) {
                player.sendSystemMessage(
                        Component.translatable("iceandfire_fabric.cryona.says",
                                Component.translatable(line.key())
                                        .withStyle(ChatFormatting.ITALIC))
                                .withStyle(ChatFormatting.DARK_AQUA));
            }
        }
        return true;
    }

    /** Who hears the speaker: in her realm, the players of the fight there;
     *  otherwise every player within 64 blocks. */
    private static List<ServerPlayer> hearers(ServerLevel level, Entity speaker) {
        // In the realm but with no fight found, hearing falls back to the radius.
        if (ThroneFight.inRealm(speaker)) {
            ThroneFight.Fight fight = ThroneFight.fightAt(speaker);
            if (fight != null) return ThroneFight.playersOf(level, fight);
        }
        // Squared distance against 64 × 64 = 4096, so no square root is needed.
        return level.getPlayers(player -> player.distanceToSqr(speaker) < 64 * 64);
    }

    /** Says the line to one player only, from {@code from}, regardless of
     *  whether anyone is still talking. */
    public static void sayTo(ServerPlayer player, Vec3 from, Line line) {
        // Does not touch QUIET_AT, so it never blocks or delays later say calls.
        sound(player, from, line);
        if (line.written) {
            player.sendSystemMessage(
                    Component.translatable("iceandfire_fabric.cryona.says",
                            Component.translatable(line.key()).withStyle(ChatFormatting.ITALIC))
                            .withStyle(ChatFormatting.DARK_AQUA));
        }
    }

    /** Plays the line to one player. A farther source is moved to four blocks
     *  from the player's eyes in its direction, so it is always heard. */
    private static void sound(ServerPlayer player, Vec3 from, Line line) {
        Vec3 ear = player.getEyePosition();
        Vec3 offset = from.subtract(ear);
        // 16 is 4 squared. A source 10 blocks away is played 4 blocks from the eyes, along the
        // same direction. Volume is 1.6 and pitch 1.
        Vec3 at = offset.lengthSqr() < 16
                ? from
                : ear.add(offset.normalize().scale(4));
        player.connection.send(new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(line.sound),
                SoundSource.HOSTILE, at.x, at.y, at.z, 1.6f, 1, player.getRandom().nextLong()));
    }
}
