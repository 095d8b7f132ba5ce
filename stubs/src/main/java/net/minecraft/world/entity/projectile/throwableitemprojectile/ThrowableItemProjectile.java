// Stand-in for Minecraft's ThrowableItemProjectile (host API, plain; not the real game).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends Projectile implements net.minecraft.world.entity.projectile.ItemSupplier {
    protected ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /** What it meets along this tick's motion is hit; unless that ended it, it moves on, slowed by the air (water more) and pulled down. */
    @Override
    public void tick() {
        super.tick();
        net.minecraft.world.phys.HitResult hit = net.minecraft.world.entity.projectile.ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != net.minecraft.world.phys.HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        net.minecraft.world.phys.Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        setDeltaMovement(motion.scale(isInWater() ? 0.8 : 0.99).add(0.0, isNoGravity() ? 0.0 : -0.03, 0.0));
    }

    /** The item shown for this projectile. */
    protected abstract net.minecraft.world.item.Item getDefaultItem();

    @Override
    public net.minecraft.world.item.ItemStack getItem() {
        return new net.minecraft.world.item.ItemStack(getDefaultItem());
    }
}
