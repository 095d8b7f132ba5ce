package com.torritia.client.sound;

import com.torritia.message.MessageMusic;
import com.torritia.misc.IafSoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.jspecify.annotations.Nullable;

/**
 * Client side of the world music. The server tells us which themed track we should be
 * hearing ({@code MessageMusic}); this class keeps it playing and fades it in and out,
 * quickly when the player dies or leaves the track's dimension.
 */
public final class Soundtrack {
    /**
     * Ticks after play() during which a sound the engine does not yet report active still counts
     * as alive.
     */
    private static final int STARTING = 20;
    /**
     * Fade-in length in ticks: from the starting 0.01 at 1/30 per tick, volume reaches 1.0 after
     * 30 ticks.
     */
    private static final int FADE_IN = 30;
    private static final int MEMORIES_OUT = 40;
    private static final int QUICK = 20;

    /** The track currently voiced, or {@code null} when silent. */
    private static @Nullable Track playing;
    /** The track the server currently wants us to hear (0 = silence). */
    private static int wanted = 0;
    /** The dimension the wanted track belongs to, or {@code null} for no gating. */
    private static @Nullable Identifier where;
    /** A themed track that has run its course; do not replay it until a different one is wanted. */
    private static int ended = 0;

    private Soundtrack() {
    }

    /** Apply a (re)configuration received from the server. */
    public static void handle(final MessageMusic message) {
        where = message.world.isEmpty() ? null : Identifier.tryParse(message.world);
        // Re-sending the same track keeps `ended`, so a theme that ran out is not restarted by a
        // repeated message.
        if (message.track != wanted) {
            ended = 0; // a genuinely different theme; it may play again
        }
        wanted = message.track;
    }

    public static boolean active() {
        return playing != null || wanted != 0;
    }

    /** The themed track being voiced, or 0 for none. */
    public static int playing() {
        // A fading track already counts as silence here.
        return playing == null || playing.leaving ? 0 : playing.track;
    }

    /** Whether the theme is really being heard right now, not just believed in. */
    public static boolean audible() {
        return playing != null
                && !playing.leaving
                && Minecraft.getInstance().getSoundManager().isActive(playing);
    }

    /** One-line description of the live music decision, for debugging. */
    public static String describe() {
        final Track now = playing;
        final Minecraft mc = Minecraft.getInstance();
        StringBuilder out = new StringBuilder();
        out.append("wanted ").append(wanted);
        out.append(", ended ").append(ended);
        out.append(", where ").append(where);
        if (now == null) {
            out.append(", nothing playing");
        } else {
            out.append(", playing ").append(now.track)
                    .append(" (age ").append(now.age)
                    .append(", leaving ").append(now.leaving)
                    .append(", volume ").append(now.getVolume())
                    .append(", stopped ").append(now.isStopped())
                    .append(", active ").append(mc.getSoundManager().isActive(now))
                    .append(')');
        }
        out.append(", player alive ").append(mc.player != null && mc.player.isAlive());
        out.append(", paused ").append(mc.isPaused());
        return out.toString();
    }

    /** Silence the world theme and forget what was wanted. */
    public static void clear() {
        if (playing != null) {
            Minecraft.getInstance().getSoundManager().stop(playing);
        }
        playing = null;
        wanted = 0;
        where = null;
        ended = 0;
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();

        int want = wanted;
        Track now = playing;

        // The viewpoint we hear from is the client world.
        final boolean out = mc.level == null || mc.player == null;
        // Only meaningful inside a world; outside one `here` is null, so every use of it is
        // guarded by `!out`.
        final boolean dead = !out && !mc.player.isAlive();
        final Identifier here = out ? null : mc.level.dimension().identifier();
        // Also away when the voiced track's own dimension differs, even if the server has since
        // cleared `where`.
        final boolean away = !out && ((where != null && !here.equals(where))
                || (now != null && now.world != null && !here.equals(now.world)));

        // No world, a dead player or the wrong dimension wants no music.
        if (out) {
            // Only the local copy is zeroed, so `wanted` survives a missing world and the theme
            // can resume when one returns.
            want = 0;
        } else if (want != 0 && (dead || (where != null && !here.equals(where))
                || (away && now != null && now.track == want))) {
            want = 0;
            wanted = 0;
        }

        final boolean quick = dead || away;

        if (now != null) {
            now.age++;
            // After STARTING ticks a sound the engine no longer services counts as gone.
            final boolean gone = now.isStopped()
                    || (now.age > STARTING && !mc.getSoundManager().isActive(now));
            if (gone) {
                // A non-looping track that ran out on its own is not started again.
                if (!now.leaving && !now.looping() && now.age >= now.length - 60) {
                    ended = now.track;
                }
                playing = null;
                now = null;
            } else if (now.track != want && (!now.leaving || quick)) {
                // Fade out; dying or leaving the dimension never waits.
                now.leave(quick ? QUICK : (now.track == 2 ? MEMORIES_OUT : MEMORIES_OUT * 2));
            } else if (now.track == want && now.leaving) {
                // Volume climbs back from where the fade left it rather than restarting from 0.01.
                now.leaving = false; // wanted again before fully faded
            }
        }

        // Nobody hears a theme through a fully muted master or music bus.
        final boolean heard = mc.options.getSoundSourceVolume(SoundSource.MASTER) > 0.0f
                && mc.options.getSoundSourceVolume(SoundSource.MUSIC) > 0.0f;
        // `want != ended` keeps a finished one-shot theme from replaying until a different track
        // is wanted.
        if (now == null && want != 0 && want != ended && heard) {
            // Track 1 is the duel; any other nonzero value gets the memories sound.
            SoundEvent sound = want == 1 ? IafSoundRegistry.MUSIC_CRYONA_DUEL : IafSoundRegistry.MUSIC_FAIRY_MEMORIES;
            // Steal the slot from Minecraft's own music so the two never talk over each
            // other.
            mc.getMusicManager().stopPlaying();
            playing = new Track(want, sound, want == 1);
            playing.world = where;
            // Track 2's length in ticks, used for the natural-end check; 0 disables that check's
            // lower bound.
            playing.length = want == 2 ? 2079 : 0;
            mc.getSoundManager().play(playing);
        }
    }

    /**
     * The themed track, fading in when started and out when left. The duel loops; the
     * memories theme plays once.
     */
    private static final class Track extends AbstractTickableSoundInstance {
        final int track;
        /** The dimension the theme belongs to, re-checked every tick. */
        @Nullable Identifier world;
        /** Track length in ticks (memories only); 0 when unknown. */
        int length;
        int age;
        boolean leaving;
        /** Per-tick fade step currently in effect. */
        private float step;

        Track(final int track, final SoundEvent event, final boolean loop) {
            super(event, SoundSource.MUSIC, SoundInstance.createUnseededRandom());
            this.track = track;
            this.looping = loop;
            this.delay = 0;
            // Relative and unattenuated: heard at the same level wherever the listener stands.
            this.relative = true;
            this.attenuation = Attenuation.NONE;
            // Fade-in starts here, not at full volume.
            this.volume = 0.01f;
        }

        boolean looping() {
            return looping;
        }

        /** Fade out over {@code ticks}; a stronger request never slows an existing one. */
        void leave(final int ticks) {
            // Step = current volume / ticks, e.g. 1.0 over 20 ticks is 0.05 per tick. Volume is
            // floored at 0.01 and ticks at 1, so the step is never zero.
            final float faster = Math.max(0.01f, volume) / Math.max(1, ticks);
            this.step = leaving ? Math.max(step, faster) : faster;
            leaving = true;
        }

        @Override
        public void tick() {
            if (leaving) {
                volume -= step;
                // The floor catches float remainders that never reach exactly 0.
                if (volume <= 0.005f) {
                    volume = 0.0f;
                    stop();
                }
            } else if (volume < 1.0f) {
                volume = Math.min(1.0f, volume + (1.0f / FADE_IN));
            }
        }
    }
}
