// Stand-in for Minecraft's ServerStatsCounter (host API, plain; not the real game).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

/** A player's statistics: kills by entity type and the distance ridden on horses are counted as the game counts them. */
public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        values.put(stat, value);
    }

    public void increment(Player player, Stat<?> stat, int by) {
        setValue(player, stat, getValue(stat) + by);
    }
}
