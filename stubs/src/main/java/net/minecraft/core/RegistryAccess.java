// Stand-in for Minecraft's RegistryAccess (host API, plain; not the real game).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/**
 * The registries of a running world: the built-in ones, and data-driven ones (structures, damage
 * types, ...) that start empty and hold what the server registers into them.
 */
public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() {
        for (Registry<?> registry : BuiltInRegistries.all()) registries.put(registry.key(), registry);
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) registries.computeIfAbsent(key, k -> new MappedRegistry<>((ResourceKey<? extends Registry<T>>) k));
    }
}
