// Stand-in for Minecraft's ExtraCodecs (host API, plain; not the real game).
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public final class ExtraCodecs {
    private ExtraCodecs() {
    }

    /** Ids mapped to values, filled in after the class is made (mods add their own). */
    public static final class LateBoundIdMapper<I, V> {
        private final Map<I, V> values = new HashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            if (values.putIfAbsent(id, value) != null) throw new IllegalArgumentException("Duplicate id " + id);
            return this;
        }

        public V get(I id) {
            return values.get(id);
        }
    }
}
