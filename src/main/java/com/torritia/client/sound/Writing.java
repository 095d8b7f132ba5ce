package com.torritia.client.sound;

import com.torritia.misc.IafSoundRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

import org.jspecify.annotations.Nullable;

/**
 * A looping quill sound that fades in while writing is going on and fades out once it
 * stops.
 */
public final class Writing {
    /**
     * Peak volume; the fade steps below are fractions of it.
     */
    private static final float VOLUME = 0.45f;

    /** The quill currently being heard, or {@code null} when silent. */
    private static @Nullable Quill quill;

    private Writing() {
    }

    /** Drive the quill from whether writing is going on, called every client tick. */
    public static void tick(final boolean writing) {
        Minecraft mc = Minecraft.getInstance();

        // The age check runs before the increment, so a new quill gets ten full ticks of grace.
        if (quill != null && (quill.isStopped()
                || (quill.age > 10 && !mc.getSoundManager().isActive(quill)))) {
            quill = null;
        }

        if (quill != null) {
            quill.age++;
            // Writing again before the fade finishes turns the same quill back up.
            quill.writing = writing;
        } else if (writing
                && mc.options.getSoundSourceVolume(SoundSource.MASTER) > 0.0f
                && mc.options.getSoundSourceVolume(SoundSource.UI) > 0.0f) {
            quill = new Quill();
            mc.getSoundManager().play(quill);
        }
    }

    /** Silence the quill outright. */
    public static void clear() {
        if (quill != null) {
            Minecraft.getInstance().getSoundManager().stop(quill);
        }
        quill = null;
    }

    /**
     * The looping quill sound, which stops itself once faded out. The {@code age > 10} grace
     * exists because a freshly played sound is not yet reported active.
     */
    private static final class Quill extends AbstractTickableSoundInstance {
        int age;
        /**
         * True at construction because a quill is only created while writing.
         */
        boolean writing = true;

        Quill() {
            super(IafSoundRegistry.MEMORY_WRITING, SoundSource.UI, SoundInstance.createUnseededRandom());
            this.looping = true;
            this.delay = 0;
            this.relative = true;
            this.attenuation = Attenuation.NONE;
            this.volume = 0.05f;
        }

        @Override
        public void tick() {
            if (writing) {
                // From 0.05 in steps of 0.15: 0.20, 0.35, then capped at 0.45 on the third tick.
                volume = Math.min(VOLUME, volume + (VOLUME / 3.0f));
            } else {
                // From 0.45 in steps of 0.09 it reaches about 0 on the fifth tick; the 0.01
                // threshold absorbs float error.
                volume -= VOLUME / 5.0f;
                if (volume <= 0.01f) {
                    volume = 0.0f;
                    stop();
                }
            }
        }
    }
}
