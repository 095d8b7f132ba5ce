// Stand-in for Minecraft's ValueOutput (host API, plain; not the real game).
package net.minecraft.world.level.storage;

/** Writes saved values by key. */
public interface ValueOutput {
    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    <T> void store(String key, com.mojang.serialization.Codec<T> codec, T value);
}
