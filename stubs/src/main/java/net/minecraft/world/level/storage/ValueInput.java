// Stand-in for Minecraft's ValueInput (host API, plain; not the real game).
package net.minecraft.world.level.storage;

/** Reads saved values by key. */
public interface ValueInput {
    double getDoubleOr(String key, double fallback);
}
