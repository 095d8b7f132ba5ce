// Stand-in for Minecraft's TamableAnimal (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private EntityReference<LivingEntity> owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public void setOwnerReference(EntityReference<LivingEntity> owner) {
        this.owner = owner;
    }

    private boolean tame;

    private boolean orderedToSit;

    private boolean inSittingPose;

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        this.tame = tame;
    }

    /** Makes {@code player} the owner of this tamed animal. */
    public void tame(net.minecraft.world.entity.player.Player player) {
        setTame(true, true);
        setOwner(player);
    }

    public void setOwner(LivingEntity owner) {
        setOwnerReference(owner == null ? null : EntityReference.of(owner));
    }

    public boolean isOwnedBy(LivingEntity entity) {
        EntityReference<LivingEntity> owner = getOwnerReference();
        return owner != null && owner.getUUID().equals(entity.getUUID());
    }

    public boolean isOrderedToSit() {
        return orderedToSit;
    }

    public void setOrderedToSit(boolean orderedToSit) {
        this.orderedToSit = orderedToSit;
    }

    public boolean isInSittingPose() {
        return inSittingPose;
    }

    public void setInSittingPose(boolean inSittingPose) {
        this.inSittingPose = inSittingPose;
    }
}
