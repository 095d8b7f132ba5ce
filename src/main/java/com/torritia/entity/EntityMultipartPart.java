package com.torritia.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * One hitbox of a large creature: it is kept in place by its parent, and a hit on it is a hit
 * on the parent. Parts are never saved; the parent makes them again after loading.
 */
public class EntityMultipartPart extends Entity {

	private static final EntityDataAccessor<Integer> PARENT = SynchedEntityData.defineId(EntityMultipartPart.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Float> WIDTH = SynchedEntityData.defineId(EntityMultipartPart.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> HEIGHT = SynchedEntityData.defineId(EntityMultipartPart.class, EntityDataSerializers.FLOAT);

	/** The parent on the server; clients look it up by the synced id. */
	private @Nullable Entity parent;

	public EntityMultipartPart(EntityType<?> type, Level level) {
		super(type, level);
		noPhysics = true;
	}

	public EntityMultipartPart(EntityType<?> type, Entity parent, float width, float height) {
		this(type, parent.level());
		this.parent = parent;
		entityData.set(PARENT, parent.getId());
		setSize(width, height);
		setPos(parent.getX(), parent.getY(), parent.getZ());
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(PARENT, -1);
		builder.define(WIDTH, 0.5F);
		builder.define(HEIGHT, 0.5F);
	}

	/** The creature this part belongs to, or {@code null} when it is gone or not known here. */
	public @Nullable Entity getParent() {
		if (parent == null && level().isClientSide()) {
			return level().getEntity(entityData.get(PARENT));
		}
		return parent;
	}

	/** Resizes the hitbox; nothing changes when the size is the same. */
	public void setSize(float width, float height) {
		if (entityData.get(WIDTH) != width || entityData.get(HEIGHT) != height) {
			entityData.set(WIDTH, width);
			entityData.set(HEIGHT, height);
			refreshDimensions();
		}
	}

	/** Moves the part to {@code at} (its bottom centre). */
	public void follow(Vec3 at) {
		setPos(at.x, at.y, at.z);
	}

	@Override
	public EntityDimensions getDimensions(Pose pose) {
		return EntityDimensions.scalable(entityData.get(WIDTH), entityData.get(HEIGHT));
	}

	@Override
	public void tick() {
		super.tick();
		if (level().isClientSide()) {
			// The size arrives with the synced data after the part was made.
			if (getBbWidth() != entityData.get(WIDTH) || getBbHeight() != entityData.get(HEIGHT)) {
				refreshDimensions();
			}
			return;
		}
		// A part without its parent has nothing to stand for.
		if (parent == null || parent.isRemoved()) {
			discard();
		}
	}

	/** A hit on the part is a hit on the parent. */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		Entity owner = getParent();
		return owner != null && owner.hurtServer(level, source, amount);
	}

	/** Whether one of the creature's parts is within the player's reach, as the server checks a hit or a use. */
	public static boolean partInReach(Player player, Entity creature) {
		return !player.level().getEntitiesOfClass(EntityMultipartPart.class, player.getBoundingBox().inflate(8D),
				part -> part.getParent() == creature && player.canInteractWithEntity(part, 3D)).isEmpty();
	}

	@Override
	public boolean isPickable() {
		return true;
	}

	@Override
	public boolean shouldBeSaved() {
		return false;
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
	}
}
