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
import net.minecraft.world.phys.Vec3;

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

    /** Anything that can be aimed at, alive and not its owner. */
    protected boolean canHitEntity(Entity target) {
        // Never hits its owner in this stub; the game's Projectile can, once it has left the
        // owner.
        return target.isPickable() && !target.isRemoved() && target != getOwner();
    }

    /** An entity hit goes to onHitEntity, a block hit to onHitBlock. */
    protected void onHit(HitResult hit) {
        if (hit instanceof net.minecraft.world.phys.EntityHitResult entity) onHitEntity(entity);
        else if (hit instanceof net.minecraft.world.phys.BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) onHitBlock(block);
    }

    protected void onHitEntity(net.minecraft.world.phys.EntityHitResult hit) {
    }

    protected void onHitBlock(net.minecraft.world.phys.BlockHitResult hit) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /**
     * Reads nothing here, unlike the game's Projectile, which restores its owner.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    /**
     * Saves nothing, so the owner is not kept across a reload, unlike the game's.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /** Sets off along the direction at the speed, spread by the inaccuracy; faces where it flies. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 way = new Vec3(x, y, z).normalize().add(
                getRandom().nextGaussian() * 0.0075 * inaccuracy,
                getRandom().nextGaussian() * 0.0075 * inaccuracy,
                getRandom().nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(way);
        setYRot((float) (Math.atan2(way.x, way.z) * 180.0 / Math.PI));
        setXRot((float) (Math.atan2(way.y, way.horizontalDistance()) * 180.0 / Math.PI));
    }
}
