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

    /** The item shown for this projectile. */
    protected abstract net.minecraft.world.item.Item getDefaultItem();

    @Override
    public net.minecraft.world.item.ItemStack getItem() {
        return new net.minecraft.world.item.ItemStack(getDefaultItem());
    }
}
