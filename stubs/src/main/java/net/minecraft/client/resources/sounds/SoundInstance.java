// Stand-in for Minecraft's SoundInstance (host API, plain; not the real game).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/** One playing of a sound: what, where, how loud. */
public interface SoundInstance {
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    Identifier getIdentifier();

    float getVolume();

    enum Attenuation {
        NONE, LINEAR
    }
}
