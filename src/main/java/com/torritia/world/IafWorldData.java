package com.torritia.world;

/**
 * Shared world-generation names of the mod.
 */
public final class IafWorldData {

    private IafWorldData() {}

    /** The generation pass a feature belongs to: on the surface or underground. */
    public enum FeatureType {
        SURFACE,
        UNDERGROUND
    }
}
