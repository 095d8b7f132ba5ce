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

    private static final com.mojang.serialization.Codec<net.minecraft.nbt.IntArrayTag> SAVED_UUID =
        com.mojang.serialization.Codec.identity(net.minecraft.nbt.IntArrayTag.class);

    /** Saves the owner's UUID as "Owner" and the order to sit as "Sitting". */
    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (owner != null) {
            output.store("Owner", SAVED_UUID, new net.minecraft.nbt.IntArrayTag(net.minecraft.core.UUIDUtil.uuidToIntArray(owner.getUUID())));
        }
        output.putBoolean("Sitting", orderedToSit);
    }

    /** An animal read back with an owner is tame again. */
    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Owner", SAVED_UUID).ifPresent(ints -> owner = EntityReference.of(net.minecraft.core.UUIDUtil.uuidFromIntArray(ints.value())));
        tame = owner != null;
        orderedToSit = input.getBooleanOr("Sitting", false);
        inSittingPose = orderedToSit;
    }
}
