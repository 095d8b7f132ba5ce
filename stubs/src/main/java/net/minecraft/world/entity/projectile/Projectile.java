// Stand-in for Minecraft's Projectile (host API, plain; not the real game).
package net.minecraft.world.entity.projectile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;

public abstract class Projectile extends Entity {
    private EntityReference<Entity> owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner == null ? null : EntityReference.of(owner);
    }

    public Entity getOwner() {
        return owner == null ? null : owner.getEntity(level(), Entity.class);
    }

    /** Anything alive and not its owner. */
    protected boolean canHitEntity(Entity target) {
        return !target.isRemoved() && target != getOwner();
    }

    protected void onHit(HitResult hit) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
