// Stand-in for Minecraft's ValueOutput (host API, plain; not the real game).
package net.minecraft.world.level.storage;

/** Writes saved values by key. */
public interface ValueOutput {
    void putDouble(String key, double value);
}
