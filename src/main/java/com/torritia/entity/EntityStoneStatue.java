/*
 * Entity that stands in for a creature turned to stone, holding its type id, its saved data and a
 * crack count, all synced so clients can draw it. Each hit whose source entity is a player adds
 * one crack; at 10 it bursts into stone particles and is discarded. Hits from any other source do
 * nothing. The three values are saved under TrappedType, TrappedTag and Crack and restored on
 * load.
 */
package com.torritia.entity;

import com.torritia.util.EntityNbt;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A creature turned to stone: it keeps the creature's type and save so it can be drawn in its
 * last pose. Blows from players crack it, and the tenth crumbles it.
 */
public class EntityStoneStatue extends Entity {

    private static final EntityDataAccessor<String> TRAPPED_TYPE = SynchedEntityData.defineId(EntityStoneStatue.class, EntityDataSerializers.STRING);
    /**
     * The whole saved compound is synced, so clients can rebuild the creature's pose from it.
     */
    private static final EntityDataAccessor<CompoundTag> TRAPPED_TAG = SynchedEntityData.defineId(EntityStoneStatue.class, EntityDataSerializers.COMPOUND_TAG);
    /**
     * Counts player hits; reaching BROKEN removes the statue.
     */
    private static final EntityDataAccessor<Integer> CRACK = SynchedEntityData.defineId(EntityStoneStatue.class, EntityDataSerializers.INT);
    /** Cracks at which the statue crumbles. */
    private static final int BROKEN = 10;

    public EntityStoneStatue(EntityType<? extends EntityStoneStatue> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(TRAPPED_TYPE, "");
        builder.define(TRAPPED_TAG, new CompoundTag());
        builder.define(CRACK, 0);
    }

    /** Registry id of the creature in the stone. */
    public String getTrappedEntityTypeString() {
        return entityData.get(TRAPPED_TYPE);
    }

    /** The creature's type; a zombie when the id is unknown. */
    public EntityType<?> getTrappedEntityType() {
        return EntityNbt.type(getTrappedEntityTypeString()).orElse(EntityTypes.ZOMBIE);
    }

    /** The creature's save as it was turned. */
    public CompoundTag getTrappedTag() {
        return entityData.get(TRAPPED_TAG);
    }

    public int getCrackAmount() {
        return entityData.get(CRACK);
    }

    @Override
    public boolean isPickable() {
        // Pickable until removed, so player blows can reach it.
        return !isRemoved();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only a hit caused by a player counts; fire, a mob or any other source leaves it
        // uncracked and reports no damage.
        if (!(source.getEntity() instanceof Player)) {
            return false;
        }
        // For example, the tenth player hit raises the count from 9 to 10, which meets BROKEN.
        entityData.set(CRACK, getCrackAmount() + 1);
        if (getCrackAmount() >= BROKEN) {
            // 30 stone-block particles spread half the box's size in each direction from its
            // middle.
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                    getX(), getY(0.5), getZ(), 30, getBbWidth() / 2, getBbHeight() / 2, getBbWidth() / 2, 0.1);
            discard();
        }
        // Reports true on every counted hit, the last one included.
        return true;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        // Missing keys fall back to the same defaults that defineSynchedData sets.
        entityData.set(TRAPPED_TYPE, in.getStringOr("TrappedType", ""));
        // The read gives an Optional, so a missing tag yields a fresh compound.
        entityData.set(TRAPPED_TAG, in.read("TrappedTag", CompoundTag.CODEC).orElseGet(CompoundTag::new));
        entityData.set(CRACK, in.getIntOr("Crack", 0));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putString("TrappedType", getTrappedEntityTypeString());
        out.store("TrappedTag", CompoundTag.CODEC, getTrappedTag());
        out.putInt("Crack", getCrackAmount());
    }
}
