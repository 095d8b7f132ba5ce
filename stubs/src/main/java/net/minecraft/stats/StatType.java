// Stand-in for Minecraft's StatType (host API, plain; not the real game).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** A kind of statistic; each value it counts has one {@link Stat}. */
public final class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new HashMap<>();

    public StatType(String name) {
        this.name = name;
    }

    public Stat<T> get(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }

    @Override
    public String toString() {
        return name;
    }
}
