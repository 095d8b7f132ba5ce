/*
 * Defines a base projectile that steers by a fixed acceleration vector, adding it to its velocity
 * each tick and then damping the result by an inertia factor. Subclasses supply the hit handling
 * and can override burning, the trail particle, inertia and hit detection. On the server, each
 * tick first removes the fireball if its owner is gone or its chunk is unloaded. It then checks
 * for a hit along its current motion, and only after that moves. The power vector is saved and
 * loaded with the entity, so flight continues after a reload.
 */
package com.torritia.entity;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class IafFireball extends Projectile {

    /**
     * Per-tick acceleration added to the velocity; setPower gives it length 0.1, and it stays zero
     * when a zero vector is passed in.
     */
    public double xPower;
    public double yPower;
    public double zPower;

    protected IafFireball(EntityType<? extends IafFireball> type, Level level) {
        super(type, level);
    }

    /**
     * The fireball is positioned before the power is set; reapplyPosition brings the bounding box
     * in line with the new position.
     */
    protected IafFireball(EntityType<? extends IafFireball> type, double x, double y, double z, double xPower, double yPower, double zPower, Level level) {
        this(type, level);
        this.snapTo(x, y, z, this.getYRot(), this.getXRot());
        this.reapplyPosition();
        this.setPower(xPower, yPower, zPower);
    }

    protected IafFireball(EntityType<? extends IafFireball> type, LivingEntity shooter, double xPower, double yPower, double zPower, Level level) {
        // Spawns at the shooter's feet position, not eye height, then takes the shooter's yaw and
        // pitch.
        this(type, shooter.getX(), shooter.getY(), shooter.getZ(), xPower, yPower, zPower, level);
        this.setOwner(shooter);
        this.setRot(shooter.getYRot(), shooter.getXRot());
    }

    /**
     * Normalizes the vector to length 0.1. For example, (3, 0, 4) has length 5 and becomes (0.06,
     * 0, 0.08). A zero vector is skipped to avoid dividing by zero, which leaves the old power in
     * place.
     */
    private void setPower(double xPower, double yPower, double zPower) {
        double d = Math.sqrt(xPower * xPower + yPower * yPower + zPower * zPower);
        if (d != 0.0) {
            this.xPower = xPower / d * 0.1;
            this.yPower = yPower / d * 0.1;
            this.zPower = zPower / d * 0.1;
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // Render range is box size × 4 × 64, compared squared, and a NaN size falls back to 4. A
        // box of size 1 gives 256 blocks, so squared distances below 65536 render.
        double size = this.getBoundingBox().getSize() * 4.0;
        if (Double.isNaN(size)) {
            size = 4.0;
        }
        size *= 64.0;
        return distance < size * size;
    }

    @Override
    public void tick() {
        Entity owner = this.getOwner();
        // Server only: a removed owner or an unloaded chunk discards the fireball before it moves.
        // A null owner on its own does not.
        if (!this.level().isClientSide() && (owner != null && owner.isRemoved() || !this.level().hasChunkAt(this.blockPosition()))) {
            this.discard();
            return;
        }

        super.tick();
        if (this.shouldBurn()) {
            this.igniteForSeconds(1.0F);
        }

        // Hits are found along the motion before the position changes, so onHit runs with the
        // fireball still at its previous spot.
        HitResult hit = this.getHitResult();
        if (hit.getType() != HitResult.Type.MISS) {
            this.onHit(hit);
        }

        this.applyEffectsFromBlocks();
        // The next position uses the velocity from before this tick's acceleration, so the new
        // velocity only takes effect next tick.
        Vec3 motion = this.getDeltaMovement();
        double x = this.getX() + motion.x;
        double y = this.getY() + motion.y;
        double z = this.getZ() + motion.z;
        ProjectileUtil.rotateTowardsMovement(this, 0.2F);

        float inertia = this.getInertia();
        if (this.isInWater()) {
            for (int i = 0; i < 4; i++) {
                this.level().addParticle(ParticleTypes.BUBBLE, x - motion.x * 0.25, y - motion.y * 0.25, z - motion.z * 0.25, motion.x, motion.y, motion.z);
            }

            // Water overrides any subclass inertia with 0.8, slowing the fireball faster.
            inertia = 0.8F;
        }

        // New velocity = (velocity + power) × inertia. With inertia 0.95 and a power of 0.1 along
        // one axis, speed settles at 0.1 × 0.95 / 0.05 = 1.9 blocks per tick.
        this.setDeltaMovement(motion.add(this.xPower, this.yPower, this.zPower).scale(inertia));
        ParticleOptions trail = this.getTrailParticle();
        if (trail != null) {
            this.level().addParticle(trail, x, y + 0.5, z, 0.0, 0.0, 0.0);
        }
        this.setPos(x, y, z);
    }

    protected HitResult getHitResult() {
        return ProjectileUtil.getHitResultOnMoveVector(this, entity -> this.canHitEntity(entity));
    }

    protected boolean shouldBurn() {
        return true;
    }

    protected ParticleOptions getTrailParticle() {
        return ParticleTypes.SMOKE;
    }

    protected float getInertia() {
        return 0.95F;
    }

    /**
     * Returns false for every damage source, so hits never harm the fireball.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public float getLightLevelDependentMagicValue() {
        // Reports full brightness whatever the surrounding light.
        return 1.0F;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putDouble("PowerX", this.xPower);
        output.putDouble("PowerY", this.yPower);
        output.putDouble("PowerZ", this.zPower);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing keys load as 0, which leaves the fireball with no acceleration, so only inertia
        // acts on it.
        this.xPower = input.getDoubleOr("PowerX", 0.0);
        this.yPower = input.getDoubleOr("PowerY", 0.0);
        this.zPower = input.getDoubleOr("PowerZ", 0.0);
    }
}
