package com.torritia.entity;

import com.torritia.misc.IafDamageRegistry;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A fire dragon: its breath burns and sets its victims alight. */
public class EntityFireDragon extends EntityDragonBase {

	/** Seconds a breath hit keeps the victim burning. */
	private static final float BURN = 5F;

	public EntityFireDragon(EntityType<?> type, Level level) {
		super(type, level, DragonType.FIRE);
	}

	@Override
	protected ParticleOptions breathParticle() {
		return ParticleTypes.FLAME;
	}

	@Override
	protected void breathHit(ServerLevel level, LivingEntity victim, float damage) {
		if (victim.hurtServer(level, IafDamageRegistry.causeDragonFireDamage(this), damage)) {
			victim.igniteForSeconds(BURN);
		}
	}
}
