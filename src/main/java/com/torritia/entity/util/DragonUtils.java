package com.torritia.entity.util;

import com.torritia.entity.EntityDragonBase;

import net.minecraft.world.entity.LivingEntity;

/**
 * Small dragon helpers.
 */
public final class DragonUtils {

    private DragonUtils() {}

    /** Whether {@code entity} is on the dragon's side: same team, its owner, or an ally. */
    public static boolean onSameTeam(EntityDragonBase dragon, LivingEntity entity) {
        return dragon.alliedWith(entity);
    }
}
