// Stand-in for Minecraft's SimpleSoundInstance (host API, plain; not the real game).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, double x, double y, double z) {
        super(event, source, SoundInstance.createUnseededRandom());
        this.volume = volume;
        this.pitch = pitch;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A user-interface sound: heard at full volume wherever the player is. */
    public static SimpleSoundInstance forUI(SoundEvent event, float pitch) {
        SimpleSoundInstance sound = new SimpleSoundInstance(event, SoundSource.UI, 0.25F, pitch, 0.0, 0.0, 0.0);
        sound.relative = true;
        sound.attenuation = Attenuation.NONE;
        return sound;
    }
}
