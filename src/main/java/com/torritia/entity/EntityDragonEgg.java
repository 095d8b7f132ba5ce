package com.torritia.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * A dragon egg lying in the world. It hatches after {@link #HATCH} ticks into a baby dragon of
 * its element and colour; a player standing close by at that moment becomes the hatchling's
 * owner.
 */
public class EntityDragonEgg extends Entity {

	/** Ticks until the egg hatches: one day. */
	public static final int HATCH = 24000;
	/** Range in blocks within which the nearest player tames the hatchling. */
	private static final double BOND = 8.0D;

	private static final EntityDataAccessor<Integer> TYPE = SynchedEntityData.defineId(EntityDragonEgg.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(EntityDragonEgg.class, EntityDataSerializers.INT);

	private int age;

	public EntityDragonEgg(EntityType<?> type, Level level) {
		super(type, level);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(TYPE, DragonType.FIRE.ordinal());
		builder.define(VARIANT, 0);
	}

	public DragonType getDragonType() {
		return DragonType.values()[entityData.get(TYPE)];
	}

	public void setDragonType(DragonType type) {
		entityData.set(TYPE, type.ordinal());
	}

	/** The colour, 0..3 within the element. */
	public int getVariant() {
		return entityData.get(VARIANT);
	}

	public void setVariant(int variant) {
		entityData.set(VARIANT, Math.floorMod(variant, 4));
	}

	@Override
	public void tick() {
		super.tick();
		if (level() instanceof ServerLevel level && ++age >= HATCH) {
			hatch(level);
		}
	}

	private void hatch(ServerLevel level) {
		EntityDragonBase baby = getDragonType().entityType().create(level, EntitySpawnReason.BREEDING);
		if (baby != null) {
			baby.setAgeInDays(0);
			baby.setVariant(getVariant());
			baby.setGender(getRandom().nextBoolean());
			baby.setHealth(baby.getMaxHealth());
			baby.snapTo(getX(), getY(), getZ(), getYRot(), 0F);
			Player near = level.getNearestPlayer(this, BOND);
			if (near != null && !near.isSpectator()) {
				baby.tame(near);
			}
			level.addFreshEntity(baby);
		}
		level.sendParticles(ParticleTypes.CLOUD, getX(), getY() + 0.5D, getZ(), 12, 0.3D, 0.3D, 0.3D, 0.02D);
		discard();
	}

	/** Eggs are not broken by blows; only damage that bypasses invulnerability removes them. */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			discard();
			return true;
		}
		return false;
	}

	@Override
	public boolean isPickable() {
		return true;
	}

	@Override
	protected void readAdditionalSaveData(ValueInput input) {
		int type = input.getIntOr("DragonType", 0);
		setDragonType(DragonType.values()[Math.floorMod(type, DragonType.values().length)]);
		setVariant(input.getIntOr("Variant", 0));
		age = input.getIntOr("Age", 0);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput output) {
		output.putInt("DragonType", getDragonType().ordinal());
		output.putInt("Variant", getVariant());
		output.putInt("Age", age);
	}
}
