/*
 * Keeps the end point of a lightning dragon's breath bolt in four synced fields so that clients
 * can draw the bolt. On the server, onBreath points the bolt at the breath's aim, breathHit points
 * it at the struck victim's middle and deals lightning damage, and onBreathEnd lowers the flag.
 * When both run in one breath, whichever is called later sets the end point. Clients read the flag
 * and coordinates through the getters.
 */
package com.torritia.entity;

import com.torritia.misc.IafDamageRegistry;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A lightning dragon: it breathes a bolt. The bolt's end point is synced so that clients draw
 * it from the head to where it strikes.
 */
public class EntityLightningDragon extends EntityDragonBase {

	/**
	 * Tells whether the three coordinates below describe a live bolt; false means no bolt,
	 * whatever the coordinates still hold.
	 */
	private static final EntityDataAccessor<Boolean> HAS_TARGET = SynchedEntityData.defineId(EntityLightningDragon.class, EntityDataSerializers.BOOLEAN);
	/**
	 * Kept as floats, so a point loses precision far from the origin; the getters widen it back to
	 * double.
	 */
	private static final EntityDataAccessor<Float> TARGET_X = SynchedEntityData.defineId(EntityLightningDragon.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> TARGET_Y = SynchedEntityData.defineId(EntityLightningDragon.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> TARGET_Z = SynchedEntityData.defineId(EntityLightningDragon.class, EntityDataSerializers.FLOAT);

	public EntityLightningDragon(EntityType<?> type, Level level) {
		super(type, level, DragonType.LIGHTNING);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(HAS_TARGET, false);
		builder.define(TARGET_X, 0F);
		builder.define(TARGET_Y, 0F);
		builder.define(TARGET_Z, 0F);
	}

	public boolean hasLightningTarget() {
		return entityData.get(HAS_TARGET);
	}

	public double getLightningTargetX() {
		return entityData.get(TARGET_X);
	}

	public double getLightningTargetY() {
		return entityData.get(TARGET_Y);
	}

	public double getLightningTargetZ() {
		return entityData.get(TARGET_Z);
	}

	/**
	 * Writes the coordinates before raising the flag; a call while the flag is already up only
	 * moves the end point.
	 */
	public void setLightningTarget(Vec3 at) {
		entityData.set(TARGET_X, (float) at.x);
		entityData.set(TARGET_Y, (float) at.y);
		entityData.set(TARGET_Z, (float) at.z);
		entityData.set(HAS_TARGET, true);
	}

	/**
	 * Leaves the old coordinates in place; only the flag tells clients that the bolt is gone.
	 */
	public void clearLightningTarget() {
		entityData.set(HAS_TARGET, false);
	}

	@Override
	protected ParticleOptions breathParticle() {
		return ParticleTypes.ELECTRIC_SPARK;
	}

	/** The bolt strikes where the breath is aimed, or the victim it last hit. */
	@Override
	protected void onBreath(ServerLevel level, Vec3 aim) {
		setLightningTarget(aim);
	}

	@Override
	protected void breathHit(ServerLevel level, LivingEntity victim, float damage) {
		// Aims at half the victim's box height above its feet, for example 0.9 blocks up for a box
		// 1.8 tall, so the bolt meets the body rather than the ground.
		setLightningTarget(victim.position().add(0D, victim.getBbHeight() * 0.5D, 0D));
		victim.hurtServer(level, IafDamageRegistry.causeDragonLightningDamage(this), damage);
	}

	@Override
	protected void onBreathEnd() {
		clearLightningTarget();
	}
}
