// Stand-in for Minecraft's MusicManager (host API, plain; not the real game): the game's own music never starts.
package net.minecraft.client.sounds;

/** The game's background music. */
public class MusicManager {
    public void stopPlaying() {
    }
}
