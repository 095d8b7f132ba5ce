package com.torritia.boss;

import com.torritia.network.IafNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Tells each player's client which music track to play.
 *
 * The last track sent to each player is remembered, so a track is only sent
 * again when it changes. The memory is dropped on disconnect, respawn and
 * server stop.
 */
public final class Soundtracks {

    private Soundtracks() {}

    /**
     * NONE means stop, and is never stored as a player's track.
     */
    public static final int NONE = 0;

    /** Cryona's duel music. */
    public static final int DUEL = 1;

    /** The memories track. */
    public static final int MEMORIES = 2;

    /** Length of the memories track, in ticks. */
    public static final int MEMORIES_TICKS = 2079;

    /** Fade-out length, in ticks. */
    public static final int FADE_OUT = 80;

    /**
     * The last track sent to each player, in memory only.
     */
    private static final Map<UUID, Integer> HEARS = new HashMap<>();

    public static void register() {
        // Clearing an entry makes the next hear call send its track again.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> HEARS.remove(handler.player.getUUID()));
        ServerPlayerEvents.AFTER_RESPAWN.register(
                (old, player, fromEnd) -> HEARS.remove(player.getUUID()));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> HEARS.clear());
    }

    /**
     * Plays {@code track} for the player (NONE stops it). Sent only when it
     * differs from the last track sent.
     *
     * {@code world} is sent along with the track, or an empty id when null.
     */
    public static void hear(ServerPlayer player, int track, @Nullable ResourceKey<Level> world) {
        Integer was = HEARS.get(player.getUUID());
        // NONE goes through forget, so a stop is sent only if some track had been sent.
        if (track == NONE) {
            forget(player);
        } else if (was == null || was != track) {
            HEARS.put(player.getUUID(), track);
            IafNetwork.sendToPlayer(
                    new com.torritia.message.MessageMusic(track,
                            world == null ? "" : world.identifier().toString()), player);
        }
    }

    /** Stops the player's music, if any track was sent. */
    public static void forget(ServerPlayer player) {
        if (HEARS.remove(player.getUUID()) != null) {
            IafNetwork.sendToPlayer(new com.torritia.message.MessageMusic(NONE, ""), player);
        }
    }

    /** The track that player was last told to hear, or NONE. */
    public static int told(ServerPlayer player) {
        return HEARS.getOrDefault(player.getUUID(), NONE);
    }
}
