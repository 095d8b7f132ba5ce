package com.torritia.entity.util;

import net.minecraft.world.entity.Entity;

/**
 * A mount that can fly. Its rider cannot get off while it is in the air: there sneak descends.
 */
public interface IFlyingMount {

    boolean isFlying();

    default boolean isHovering() {
        return false;
    }

    /** Whether a rider may dismount {@code mount} now: any mount but a flying one in the air. */
    static boolean canDismount(Entity mount) {
        return !(mount instanceof IFlyingMount flying) || !flying.isFlying() && !flying.isHovering();
    }
}
