// Stand-in for Minecraft's ItemEntity (host API, plain; not the real game).
package net.minecraft.world.entity.item;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** An item stack lying in the world. */
public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    private int pickupDelay;

    /** The ticks before a player may pick the item up. */
    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    /** The pickup delay counts down; the item falls, stopped by blocks, and slows. */
    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(net.minecraft.world.entity.MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
    }

    /** Once the pickup delay is over, a player touching the item takes what fits into the inventory; taken whole, it is gone. */
    @Override
    public void playerTouch(net.minecraft.world.entity.player.Player player) {
        if (pickupDelay > 0) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** The stack is kept under "Item". */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.read("Item", ItemStack.CODEC).ifPresent(stack -> item = stack);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (!item.isEmpty()) output.store("Item", ItemStack.CODEC, item);
    }

    private java.util.UUID thrower;

    private boolean unlimitedLifetime;

    public void setThrower(Entity thrower) {
        this.thrower = thrower == null ? null : thrower.getUUID();
    }

    /** Who threw the item, if that entity is in the level. */
    public Entity getOwner() {
        return thrower == null ? null : level().getEntity(thrower);
    }

    /** The item never despawns (the stand-in despawns none anyway). */
    public void setUnlimitedLifetime() {
        this.unlimitedLifetime = true;
    }
}
