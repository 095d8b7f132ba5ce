/*
 * Base for item-based throwables that adds two spawn constructors. One places the projectile at a
 * given point; the other places it just below the thrower's eyes and makes the thrower its owner.
 */
package com.torritia.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

public abstract class IafThrowable extends ThrowableItemProjectile {

    protected IafThrowable(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected IafThrowable(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level) {
        super(type, level);
        this.setPos(x, y, z);
    }

    protected IafThrowable(EntityType<? extends ThrowableItemProjectile> type, LivingEntity thrower, Level level) {
        super(type, level);
        // Starts 0.1 below eye height at the thrower's x and z.
        this.setPos(thrower.getX(), thrower.getEyeY() - 0.1F, thrower.getZ());
        this.setOwner(thrower);
    }
}
