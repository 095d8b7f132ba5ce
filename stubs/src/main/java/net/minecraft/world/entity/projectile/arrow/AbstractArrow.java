// Stand-in for Minecraft's AbstractArrow (host API, plain; not the real game).
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.network.syncher.SynchedEntityData;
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
