// Stand-in for Minecraft's TamableAnimal (host API, plain; not the real game).
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Tame and sitting (flags 4 and 1) and the owner are synced data, as clients show them. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    protected static final EntityDataAccessor<Byte> DATA_FLAGS_ID = SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.BYTE);
    protected static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> DATA_OWNERUUID_ID =
        SynchedEntityData.defineId(TamableAnimal.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_FLAGS_ID, (byte) 0);
        builder.define(DATA_OWNERUUID_ID, Optional.empty());
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return entityData.get(DATA_OWNERUUID_ID).orElse(null);
    }

    public void setOwnerReference(EntityReference<LivingEntity> owner) {
        entityData.set(DATA_OWNERUUID_ID, Optional.ofNullable(owner));
    }

    private boolean orderedToSit;

    private boolean flag(int bit) {
        return (entityData.get(DATA_FLAGS_ID) & bit) != 0;
    }

    private void setFlag(int bit, boolean on) {
        byte flags = entityData.get(DATA_FLAGS_ID);
        entityData.set(DATA_FLAGS_ID, (byte) (on ? flags | bit : flags & ~bit));
    }

    public boolean isTame() {
        return flag(4);
    }

    public void setTame(boolean tame, boolean applyTamingSideEffects) {
        // The second argument is ignored in this stub; in Minecraft, passing true also applies the
        // animal's taming side effects, such as attribute changes.
        setFlag(4, tame);
    }

    /** Makes {@code player} the owner of this tamed animal. */
    public void tame(net.minecraft.world.entity.player.Player player) {
        // Unlike Minecraft, this stub only sets the tame flag and the owner; the real method also
        // fires the tame-animal advancement trigger when the player is a server player.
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
        return flag(1);
    }

    public void setInSittingPose(boolean inSittingPose) {
        setFlag(1, inSittingPose);
    }

    private static final com.mojang.serialization.Codec<net.minecraft.nbt.IntArrayTag> SAVED_UUID =
        com.mojang.serialization.Codec.identity(net.minecraft.nbt.IntArrayTag.class);

    /** Saves the owner's UUID as "Owner" and the order to sit as "Sitting". */
    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        EntityReference<LivingEntity> owner = getOwnerReference();
        if (owner != null) {
            output.store("Owner", SAVED_UUID, new net.minecraft.nbt.IntArrayTag(net.minecraft.core.UUIDUtil.uuidToIntArray(owner.getUUID())));
        }
        output.putBoolean("Sitting", orderedToSit);
    }

    /** An animal read back with an owner is tame again. */
    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Owner", SAVED_UUID).ifPresent(ints -> setOwnerReference(EntityReference.of(net.minecraft.core.UUIDUtil.uuidFromIntArray(ints.value()))));
        setFlag(4, getOwnerReference() != null);
        orderedToSit = input.getBooleanOr("Sitting", false);
        setInSittingPose(orderedToSit);
    }
}
