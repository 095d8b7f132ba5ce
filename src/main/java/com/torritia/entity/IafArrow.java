package com.torritia.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;

/**
 * Base for the mod's arrows. Keeps its own copy of the base damage alongside
 * the vanilla value and returns it from {@link #getBaseDamage()}.
 */
public abstract class IafArrow extends AbstractArrow {

    /** Base damage as last set through {@link #setBaseDamage(double)}. */
    private double iafBaseDamage = 2.0D;

    protected IafArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected IafArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level) {
        super(type, level);
        this.setPos(x, y, z);
    }

    protected IafArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        super(type, level);
        // The arrow starts 0.1 below the shooter's eye height.
        this.setPos(shooter.getX(), shooter.getEyeY() - 0.1F, shooter.getZ());
        this.setOwner(shooter);
    }

    /** Sets the vanilla base damage and stores the value here as well. */
    @Override
    public void setBaseDamage(double baseDamage) {
        super.setBaseDamage(baseDamage);
        // The copy is stored after the vanilla value, so both always hold the last value set here.
        this.iafBaseDamage = baseDamage;
    }

    /**
     * Returns the copy, which stays at 2.0 until setBaseDamage is called.
     */
    public double getBaseDamage() {
        return this.iafBaseDamage;
    }
}
