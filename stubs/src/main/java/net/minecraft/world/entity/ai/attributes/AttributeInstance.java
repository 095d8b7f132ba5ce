// Stand-in for Minecraft's AttributeInstance (host API, plain; not the real game).
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

/** An entity's value of one attribute: a base value and modifiers by id. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    /** The modifiers that are saved with the entity. */
    private final Set<Identifier> permanent = new HashSet<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public AttributeModifier getModifier(Identifier id) {
        return modifiers.get(id);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        addModifier(modifier);
    }

    /** Adds the modifier, replacing one with the same id. */
    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        addModifier(modifier);
        permanent.add(modifier.id());
    }

    private void addModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public boolean removeModifier(Identifier id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }

    /** The attribute's id, base value and permanent modifiers, as an entry of an entity's saved {@code attributes}. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", attribute.unwrapKey().map(key -> key.identifier().toString()).orElse(""));
        tag.putDouble("base", baseValue);
        ListTag saved = new ListTag();
        for (Identifier id : permanent) {
            CompoundTag modifier = new CompoundTag();
            modifier.putString("id", id.toString());
            modifier.putDouble("amount", modifiers.get(id).amount());
            modifier.putString("operation", modifiers.get(id).operation().name().toLowerCase(Locale.ROOT));
            saved.add(modifier);
        }
        if (!saved.isEmpty()) tag.put("modifiers", saved);
        return tag;
    }

    /** Reads back what {@link #save} wrote: the base value and the permanent modifiers. */
    public void load(CompoundTag tag) {
        baseValue = tag.getDoubleOr("base", baseValue);
        for (Tag saved : tag.getListOrEmpty("modifiers")) {
            CompoundTag modifier = (CompoundTag) saved;
            Identifier id = Identifier.parse(modifier.getStringOr("id", ""));
            modifiers.put(id, new AttributeModifier(id, modifier.getDoubleOr("amount", 0.0),
                    AttributeModifier.Operation.valueOf(modifier.getStringOr("operation", "add_value").toUpperCase(Locale.ROOT))));
            permanent.add(id);
        }
    }

    /** Base plus flat modifiers, scaled by the base- and total-multiplier ones, in the game's order, kept within the attribute's range. */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += value * m.amount();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        }
        return attribute.value().sanitizeValue(result);
    }
}
