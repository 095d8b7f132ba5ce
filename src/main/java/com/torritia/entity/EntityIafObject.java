/*
 * Makes an inert entity: it defines no synced data and saves or loads nothing of its own, and
 * hurtServer always returns false, so damage never affects it. Only the base entity's own state,
 * such as its position, is kept.
 */
package com.torritia.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A plain lifeless entity that only keeps its place: the registered objects without a class of their own. */
public class EntityIafObject extends Entity {

    public EntityIafObject(EntityType<? extends EntityIafObject> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false reports the hit as not taken, whatever its source.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
