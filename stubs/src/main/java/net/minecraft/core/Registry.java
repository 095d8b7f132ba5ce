// Stand-in for Minecraft's Registry (host API, plain; not the real game).
package net.minecraft.core;

import java.util.stream.Stream;
import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends HolderGetter<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The registered values, in registration order. */
    @Override
    default java.util.Iterator<T> iterator() {
        return listElements().map(Holder.Reference::value).iterator();
    }

    Identifier getKey(T value);

    Holder.Reference<T> add(ResourceKey<T> key, T value);

    Holder<T> wrapAsHolder(T value);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.add(ResourceKey.create(registry.key(), id), value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.add(ResourceKey.create(registry.key(), id), value);
    }

    Optional<Holder.Reference<T>> get(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    java.util.Set<ResourceKey<T>> registryKeySet();

    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    default T getValue(ResourceKey<T> key) {
        return get(key).map(Holder.Reference::value).orElse(null);
    }

    default T getValue(Identifier id) {
        return get(id).map(Holder.Reference::value).orElse(null);
    }

    Stream<Holder.Reference<T>> listElements();

    default Optional<T> getOptional(Identifier id) {
        return get(id).map(Holder.Reference::value);
    }

    /** The holders bound to the tag; empty when none is. */
    default Optional<HolderSet<T>> get(net.minecraft.tags.TagKey<T> tag) {
        java.util.List<Holder<T>> members = listElements().filter(h -> h.is(tag)).<Holder<T>>map(h -> h).toList();
        // A defined tag with no members gives empty here, like an unknown tag, whereas Minecraft
        // returns an empty set for a defined empty tag.
        return members.isEmpty() ? Optional.empty() : Optional.of(HolderSet.direct(members));
    }
}
