// Stand-in for Minecraft's HolderLookup (host API, plain; not the real game).
package net.minecraft.core;

public interface HolderLookup<T> {
    /** Access to the registries, e.g. for saving block entities. */
    interface Provider {
    }
}
