// Stand-in for Minecraft's LootContext (host API, plain; not the real game).
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import net.minecraft.util.context.ContextKey;
import org.jspecify.annotations.Nullable;

/** The parameters a loot roll runs with, kept in a map. */
public class LootContext {
    private final Map<ContextKey<?>, Object> params;

    public LootContext(Map<ContextKey<?>, Object> params) {
        this.params = Map.copyOf(params);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
        return (T) params.get(key);
    }
}
