// Stand-in for Minecraft's AttributeSupplier (host API, plain; not the real game).
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

/** The attributes an entity type has, with their base values. */
public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = Map.copyOf(values);
    }

    public Map<Holder<Attribute>, Double> values() {
        return values;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) {
            return add(attribute, attribute.value().getDefaultValue());
        }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /**
         * The game's builder refuses adds after build; this one accepts them, and the copy leaves
         * built suppliers unchanged.
         */
        public AttributeSupplier build() {
            return new AttributeSupplier(values);
        }
    }
}
