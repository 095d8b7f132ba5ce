// Stand-in for Minecraft's SynchedEntityData (host API, plain; not the real game).
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.network.RegistryFriendlyByteBuf;

/**
 * An entity's synced values, by id; ids are numbered per class, after those of its superclasses.
 * A value set to something new is dirty until {@link #packDirty} hands it out to be sent.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Map<Integer, DataItem<?>> items;
    private boolean isDirty;

    private SynchedEntityData(Map<Integer, DataItem<?>> items) {
        this.items = items;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id = -1;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            if (LAST_ID.containsKey(c)) {
                id = LAST_ID.get(c);
                break;
            }
        }
        LAST_ID.put(owner, ++id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = items.get(key.id());
        if (item == null) throw new IllegalArgumentException("Data value id not defined: " + key.id());
        return (DataItem<T>) item;
    }

    public <T> T get(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            item.dirty = true;
            isDirty = true;
        }
    }

    /** The values changed since the last call, which are then clean; null when none changed. */
    public List<DataValue<?>> packDirty() {
        if (!isDirty) return null;
        isDirty = false;
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (item.dirty) {
                item.dirty = false;
                values.add(item.value());
            }
        }
        return values;
    }

    /** The values that differ from their defaults, for a client that starts seeing the entity; null when none do. */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> values = new ArrayList<>();
        for (DataItem<?> item : items.values()) {
            if (!Objects.equals(item.value, item.initial)) values.add(item.value());
        }
        return values.isEmpty() ? null : values;
    }

    /** Takes the values the server sent. */
    @SuppressWarnings("unchecked")
    public void assignValues(List<DataValue<?>> values) {
        for (DataValue<?> value : values) {
            DataItem<Object> item = (DataItem<Object>) items.get(value.id());
            if (item != null) item.value = value.value();
        }
    }

    private static final class DataItem<T> {
        private final EntityDataAccessor<T> accessor;
        private final T initial;
        private T value;
        private boolean dirty;

        private DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.initial = value;
            this.value = value;
        }

        private DataValue<T> value() {
            return DataValue.create(accessor, value);
        }
    }

    /** One value as sent: written with its serializer's codec and read back, as over the connection. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        public static <T> DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
            accessor.serializer().codec().encode(buffer, value);
            return new DataValue<>(accessor.id(), accessor.serializer(), accessor.serializer().codec().decode(buffer));
        }
    }

    public static class Builder {
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (items.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id());
            items.put(key.id(), new DataItem<>(key, value));
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(items);
        }
    }
}
