// Stand-in for Minecraft's MappedRegistry (host API, plain; not the real game).
package net.minecraft.core;

import java.util.stream.Stream;
import java.util.Optional;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Keeps what is registered, in order, with a holder per value. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public Holder.Reference<T> add(ResourceKey<T> id, T value) {
        // Nothing freezes this registry, so adding works at any time, whereas Minecraft's
        // registries throw on additions once frozen.
        if (byId.containsKey(id.identifier())) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        byId.put(id.identifier(), holder);
        // A value added twice under different keys just replaces its reverse entry here, whereas
        // Minecraft rejects duplicate values as well as duplicate keys.
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.identifier()));
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public java.util.Set<ResourceKey<T>> registryKeySet() {
        java.util.Set<ResourceKey<T>> keys = new java.util.LinkedHashSet<>();
        for (Holder.Reference<T> holder : byId.values()) keys.add(holder.key());
        return keys;
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream();
    }
}
