/*
 * Base class for the mod's world-gen features: each one is built with a single fixed config and
 * gets the placement context split into four arguments.
 */
package com.torritia.world.gen;

import net.minecraft.class_2338;
import net.minecraft.class_2794;
import net.minecraft.class_3031;
import net.minecraft.class_3111;
import net.minecraft.class_5281;
import net.minecraft.class_5819;
import net.minecraft.class_5821;

/**
 * Base for our world-gen features: unpacks the placement context into
 * {@link #place(class_5281, class_2794, class_5819, class_2338)}.
 */
public abstract class IafFeature extends class_3031<class_3111> {

    /**
     * Every subclass is given the same config value, so the config carries no per-feature data.
     */
    protected IafFeature() {
        super(class_3111.field_24893);
    }

    @Override
    public final boolean method_13151(class_5821<class_3111> context) {
        // Final, so subclasses cannot skip the unpacking; place's result becomes the feature's
        // result unchanged.
        return place(context.method_33652(), context.method_33653(), context.method_33654(), context.method_33655());
    }

    public abstract boolean place(class_5281 level, class_2794 chunkGenerator, class_5819 random, class_2338 pos);
}
