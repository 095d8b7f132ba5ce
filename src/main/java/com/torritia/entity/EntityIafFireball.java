package com.torritia.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/** A plain powered projectile of the fireball base (breath charges, skulls, bubbles); spent on its first hit. */
public class EntityIafFireball extends IafFireball {

    public EntityIafFireball(EntityType<? extends EntityIafFireball> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onHit(HitResult hit) {
        super.onHit(hit);
        if (!level().isClientSide()) {
            discard();
        }
    }
}
