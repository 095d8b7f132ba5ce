package com.torritia.entity.props;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Other per-entity state: the casters (cockatrice gazers) whose beam targets this entity.
 */
public final class MiscProperties {
    private static final String KEY = "MiscData";

    private MiscProperties() {}

    /** The loaded living casters targeting {@code entity}. */
    public static List<LivingEntity> getTargetedBy(LivingEntity entity) {
        List<LivingEntity> casters = new ArrayList<>();
        for (Entity caster : PropsTags.resolve(entity, PropsTags.get(entity, KEY).getCompoundOrEmpty("TargetedBy"))) {
            if (caster instanceof LivingEntity living) {
                casters.add(living);
            }
        }
        return casters;
    }
}
