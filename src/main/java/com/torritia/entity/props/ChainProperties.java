package com.torritia.entity.props;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * The entities a living entity is chained to; a chain is drawn from it to each of them.
 */
public final class ChainProperties {
    private static final String KEY = "ChainData";

    private ChainProperties() {}

    /** The loaded entities {@code entity} is chained to. */
    public static List<Entity> getChainedTo(LivingEntity entity) {
        return PropsTags.resolve(entity, PropsTags.get(entity, KEY));
    }

    public static void addChain(LivingEntity entity, Entity chainedTo) {
        CompoundTag tag = PropsTags.get(entity, KEY);
        tag.putBoolean(chainedTo.getUUID().toString(), true);
        PropsTags.put(entity, KEY, tag);
    }

    public static void removeChain(LivingEntity entity, Entity chainedTo) {
        CompoundTag tag = PropsTags.get(entity, KEY);
        tag.remove(chainedTo.getUUID().toString());
        PropsTags.put(entity, KEY, tag);
    }
}
