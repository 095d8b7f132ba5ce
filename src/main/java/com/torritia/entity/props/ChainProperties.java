package com.torritia.entity.props;

import java.util.List;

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
}
