// Stand-in for Minecraft's DimensionDataStorage (host API, plain; not the real game).
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * A level's saved data by id. Data saved earlier (held as encoded data) is decoded with the type's
 * codec on first use; otherwise the type makes a fresh instance.
 */
public class DimensionDataStorage {
    private final Map<Identifier, SavedData> cache = new LinkedHashMap<>();
    private final Map<Identifier, Object> stored = new LinkedHashMap<>();
    private final Map<Identifier, SavedDataType<?>> types = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        types.putIfAbsent(type.id(), type);
        return (T) cache.computeIfAbsent(type.id(), id -> {
            Object data = stored.remove(id);
            return data != null ? type.codec().decode(data) : type.constructor().get();
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        return (T) cache.get(type.id());
    }

    /** Encodes every loaded entry with its type's codec (what the game writes to disk). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> Object save(SavedDataType<T> type) {
        T data = (T) cache.get(type.id());
        return data == null ? stored.get(type.id()) : type.codec().encode(data);
    }

    /** Every entry as the world folder gets it: the loaded ones encoded, the never-used ones as they were read. */
    public Map<Identifier, Object> saveAll() {
        Map<Identifier, Object> out = new LinkedHashMap<>(stored);
        for (SavedDataType<?> type : types.values()) {
            if (cache.containsKey(type.id())) out.put(type.id(), save(type));
        }
        return out;
    }

    /** Hands previously saved data back, to be decoded on first use. */
    public void load(Identifier id, Object data) {
        stored.put(id, data);
    }
}
