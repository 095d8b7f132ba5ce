// Stand-in for Minecraft's SoundManager (host API, plain; not the real game): nothing is heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * The sounds playing now. Playing and stopping are kept in {@link #events} ("play id", "stop id")
 * for the launcher to print; tickable sounds tick each {@link #tick} until they stop themselves,
 * other sounds end at the next tick.
 */
public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    public final List<String> events = new ArrayList<>();

    public void play(SoundInstance sound) {
        if (playing.contains(sound)) return;
        playing.add(sound);
        events.add("play " + sound.getIdentifier());
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) events.add("stop " + sound.getIdentifier());
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.tick();
                if (tickable.isStopped()) stop(sound);
            } else {
                playing.remove(sound);
            }
        }
    }
}
