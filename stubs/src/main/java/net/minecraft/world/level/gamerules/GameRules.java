// Stand-in for Minecraft's GameRules (host API, plain; not the real game).
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/** The rule values of a world; a rule never set has its default. */
public class GameRules {
    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(GameRule<T> rule, T value) {
        values.put(rule, value);
    }
}
