// Stand-in for Minecraft's TickableSoundInstance (host API, plain; not the real game).
package net.minecraft.client.resources.sounds;

/** A sound that updates itself each tick while it plays, until it stops itself. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
