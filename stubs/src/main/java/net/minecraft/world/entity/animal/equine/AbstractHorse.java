// Stand-in for Minecraft's AbstractHorse (host API, plain; not the real game).
package net.minecraft.world.entity.animal.equine;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends Animal implements OwnableEntity {
    private EntityReference<LivingEntity> owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner == null ? null : EntityReference.of(owner);
    }

    /** A player's use on a horse with no rider and grown mounts it, as the game's does. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isVehicle() || isBaby()) return super.mobInteract(player, hand);
        player.startRiding(this, false, true);
        return InteractionResult.SUCCESS;
    }

    /** Nothing feeds a horse here. */
    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    /** No offspring in the stand-in. */
    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
