// Stand-in for Minecraft's Stat (host API, plain; not the real game).
package net.minecraft.stats;

/** One statistic: a type and what it counts (an entity type, a custom id, ...). */
public record Stat<T>(StatType<T> type, T value) {
}
