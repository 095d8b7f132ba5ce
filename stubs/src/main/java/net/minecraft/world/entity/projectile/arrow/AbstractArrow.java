// Stand-in for Minecraft's AbstractArrow (host API, plain; not the real game).
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    /** Stuck in a block: it flies no more. */
    private boolean inGround;

    /** What it meets along this tick's motion is hit; else it moves on, slowed by the air (water more) and pulled down. */
    @Override
    public void tick() {
        super.tick();
        if (inGround) return;
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            return;
        }
        Vec3 motion = getDeltaMovement();
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        setDeltaMovement(motion.scale(isInWater() ? 0.6 : 0.99).add(0.0, isNoGravity() ? 0.0 : -0.05, 0.0));
    }

    /** The entity is hurt by the speed times the base damage, rounded up, and the arrow is spent; one it can't hurt sends it back slowly. */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        if (!(level() instanceof ServerLevel server)) return;
        int damage = (int) Math.ceil(getDeltaMovement().length() * getBaseDamage());
        if (hit.getEntity().hurtServer(server, server.damageSources().arrow(this, getOwner()), damage)) discard();
        else setDeltaMovement(getDeltaMovement().scale(-0.1));
    }

    /** The arrow sticks where it met the block. */
    @Override
    protected void onHitBlock(BlockHitResult hit) {
        setPos(hit.getLocation().x, hit.getLocation().y, hit.getLocation().z);
        setDeltaMovement(Vec3.ZERO);
        inGround = true;
    }

    /** Who may pick the arrow up once it lands. */
    public Pickup pickup = Pickup.DISALLOWED;

    /** The stacks the arrow drops when picked up and was fired from are not kept (nothing picks arrows up here). */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
            net.minecraft.world.item.ItemStack pickupItemStack, net.minecraft.world.item.ItemStack firedFromWeapon) {
        this(type, level);
        setPos(x, y, z);
    }

    /** What a player picks up from an arrow made without a stack. */
    protected abstract net.minecraft.world.item.ItemStack getDefaultPickupItem();

    public enum Pickup {
        DISALLOWED,
        ALLOWED,
        CREATIVE_ONLY
    }
}
