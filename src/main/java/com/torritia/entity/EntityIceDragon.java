package com.torritia.entity;

import com.torritia.boss.BossCold;
import com.torritia.misc.IafDamageRegistry;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * An ice dragon: its breath freezes. The Black Frost is an ice dragon with the Black Frost
 * look; {@link BossCold} decides how its breath bites and holds, and how Cryona's weapon
 * empowers a tame one.
 */
public class EntityIceDragon extends EntityDragonBase {

	public EntityIceDragon(EntityType<?> type, Level level) {
		super(type, level, DragonType.ICE);
	}

	@Override
	protected ParticleOptions breathParticle() {
		return ParticleTypes.SNOWFLAKE;
	}

	/** Frost damage, then the freeze: longer the older the dragon. */
	@Override
	protected void breathHit(ServerLevel level, LivingEntity victim, float damage) {
		victim.hurtServer(level, IafDamageRegistry.causeDragonIceDamage(this), BossCold.breathDamage(victim, this, damage));
		if (victim.isAlive()) {
			BossCold.breathFreeze(victim, this, 20 + 10 * getDragonStage());
		}
	}
}
