// Stand-in for Minecraft's ValueInput (host API, plain; not the real game).
package net.minecraft.world.level.storage;

/** Reads saved values by key. */
public interface ValueInput {
    double getDoubleOr(String key, double fallback);

    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);

    <T> java.util.Optional<T> read(String key, com.mojang.serialization.Codec<T> codec);
}
