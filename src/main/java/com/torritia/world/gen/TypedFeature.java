package com.torritia.world.gen;

import com.torritia.world.IafWorldData;

/** Marks a Feature with its generation type (surface/underground). */
public interface TypedFeature {
    /**
     * Tells which generation pass, surface or underground, this feature belongs to.
     */
    IafWorldData.FeatureType getFeatureType();
}
