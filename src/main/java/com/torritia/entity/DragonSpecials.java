package com.torritia.entity;

import com.torritia.boss.BossCold;
import com.torritia.entity.util.DragonUtils;
import com.torritia.misc.IafDamageRegistry;
import com.torritia.vfx.Vfx;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Big, staged area attacks for a wild dragon of stage 4 or above: fire warns with rings, then
 * burning rocks fall and explode. Ice marks a circle around the target, then ice spikes burst
 * up inside it and anything in reach freezes. Lightning marks spots around the target that are
 * struck one after another.
 *
 * <p>Every hit is {@link DragonUtils#onSameTeam team aware}.
 */
public final class DragonSpecials {

	private DragonSpecials() {}

	/** Ticks of warning before a special lands. */
	private static final int WARN = 30;

	// ------------------------------------------------------------------
	// Gate + targeting
	// ------------------------------------------------------------------

	public static void tick(EntityDragonBase dragon, ServerLevel level) {
		// Adults only — the staged specials arrive in the later growth stages.
		if (dragon.getDragonStage() < 4 || dragon.isTame() || dragon.isBlackFrost()
				|| dragon.isSleeping() || dragon.isModelDead()) return;
		// A dragon carrying a virtual rider leaves the specials out.
		if (DragonRiders.hasRiders(dragon) && dragon.getVirtualRider() != 0) return;
		if (dragon.specialCooldown > 0) { dragon.specialCooldown--; return; }

		LivingEntity target = dragon.getTarget();
		// 32 blocks, compared squared (1024).
		if (target == null || !target.isAlive() || dragon.distanceToSqr(target) > 32 * 32
				|| !dragon.hasLineOfSight(target)
				|| (target instanceof Player p && (p.isCreative() || p.isSpectator()))) {
			// An unusable target retries a second later rather than every tick.
			dragon.specialCooldown = 20;
			return;
		}

		RandomSource random = dragon.getRandom();
		// Next special in 220 to 359 ticks. The dragon roars as each one starts.
		dragon.specialCooldown = 220 + random.nextInt(140);
		dragon.roar();
		// Every type other than ice and lightning uses the fire rain.
		if (dragon.dragonType == DragonType.ICE) {
			spikes(dragon, level, target);
		} else if (dragon.dragonType == DragonType.LIGHTNING) {
			storm(dragon, level, target);
		} else {
			fireRain(dragon, level, target);
		}
	}

	// ------------------------------------------------------------------
	// Shared helpers
	// ------------------------------------------------------------------

	/** Spots scattered around a point, the first one exactly at it. */
	private static List<Vec3> spots(RandomSource random, Vec3 at, int count, double spread) {
		List<Vec3> out = new ArrayList<>();
		out.add(at);
		for (int i = 1; i < count; i++) {
			// The other count - 1 spots are evenly spaced around the circle, each jittered up to
			// 0.6 rad. Count 5 gives four spots about 90° apart.
			double ang = Math.PI * 2.0 * i / (count - 1) + random.nextDouble() * 0.6;
			// Between half and full spread out, e.g. 3.5 to 7 blocks for spread 7.
			double dist = spread * (0.5 + random.nextDouble() * 0.5);
			out.add(at.add(Math.cos(ang) * dist, 0, Math.sin(ang) * dist));
		}
		return out;
	}

	/** Damage the specials deal, growing with the dragon's stage. */
	private static float power(EntityDragonBase dragon) {
		// Stage 4 deals 14 damage, stage 5 deals 16.5.
		return 4.0F + dragon.getDragonStage() * 2.5F;
	}

	/** {@code damage} + extra effect on every non-teammate living thing near {@code at}. */
	private static void strike(EntityDragonBase dragon, ServerLevel level, Vec3 at, double radius,
			DamageSource source, float damage, Consumer<LivingEntity> more) {
		AABB box = new AABB(at, at).inflate(radius, 3, radius);
		for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box,
				e -> e.isAlive() && e != dragon && !DragonUtils.onSameTeam(dragon, e))) {
			double dx = entity.getX() - at.x, dz = entity.getZ() - at.z;
			// The box reaches 3 blocks up and down. Horizontally only the circle counts.
			if (dx * dx + dz * dz > radius * radius) continue;   // circle, not box corners
			entity.hurtServer(level, source, damage);
			more.accept(entity);
		}
	}

	// ------------------------------------------------------------------
	// Fire: rains of burning
	// ------------------------------------------------------------------

	private static void fireRain(EntityDragonBase dragon, ServerLevel level, LivingEntity target) {
		RandomSource random = dragon.getRandom();
		// A rune under the dragon announces the attack.
		Vfx.rune(level, Vfx.ground(level, dragon.position()), dragon.getBbWidth() * 0.9F, 3,
				0xFFFF8A3C, 40, 3.0F, 0.0F);
		for (Vec3 spot : spots(random, target.position(), 5, 7.0)) {
			Vec3 ground = Vfx.ground(level, spot);
			Vfx.circle(level, ground, 3.0F, 0xFFFF8A3C, WARN);   // warning ring under each rock
			// A display block falls in; at impact the rock disappears as it explodes.
			final Display.BlockDisplay rock = Vfx.shape(level, ground.add(0, 22, 0),
					Blocks.MAGMA_BLOCK.defaultBlockState(), 1.4F, 1.4F,
					random.nextFloat() * 40, random.nextFloat() * 40, true);
			// The rock starts falling from 22 blocks up at tick 20. It lands at tick 30, together
			// with the explosion.
			if (rock != null) Vfx.later(level, WARN - 10, () -> Vfx.move(rock, ground, 10));
			Vfx.later(level, WARN, () -> {
				Vfx.remove(rock);
				level.sendParticles(ParticleTypes.EXPLOSION, ground.x, ground.y + 0.5, ground.z,
						2, 0.5, 0.2, 0.5, 0);
				level.sendParticles(ParticleTypes.FLAME, ground.x, ground.y + 0.3, ground.z,
						40, 1.6, 0.4, 1.6, 0.05);
				level.sendParticles(ParticleTypes.LAVA, ground.x, ground.y + 0.3, ground.z,
						10, 1.2, 0.2, 1.2, 0);
				level.playSound(null, ground.x, ground.y, ground.z,
						SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.4F,
						0.8F + random.nextFloat() * 0.3F);
				Vfx.wave(level, ground, 4.0F, 0xFFFF8A3C, 12);
				// Radius 3.2 reaches a little past the 3.0 warning ring.
				strike(dragon, level, ground, 3.2, IafDamageRegistry.causeDragonFireDamage(dragon),
						power(dragon), e -> e.igniteForSeconds(5.0F));
			});
		}
	}

	// ------------------------------------------------------------------
	// Ice: spikes burst up after the warning
	// ------------------------------------------------------------------

	private static void spikes(EntityDragonBase dragon, ServerLevel level, LivingEntity target) {
		RandomSource random = dragon.getRandom();
		// The center is fixed when the attack starts, so a target that leaves the ring during the
		// warning escapes.
		Vec3 center = Vfx.ground(level, target.position());
		float radius = 4.5F;
		Vfx.rune(level, center, radius + 0.5F, 0, 0xFF8FE3FF, 70, 2.5F, 0.0F);
		Vfx.circle(level, center, radius, 0xFF8FE3FF, WARN);
		level.playSound(null, center.x, center.y, center.z, SoundEvents.EVOKER_PREPARE_ATTACK,
				SoundSource.HOSTILE, 1.5F, 1.4F);
		Vfx.later(level, WARN, () -> {
			int count = 14;
			for (int i = 0; i < count; i++) {
				double ang = random.nextDouble() * Math.PI * 2.0;
				// Square root spreads the spikes evenly by area. Without it they would bunch
				// toward the middle.
				double dist = Math.sqrt(random.nextDouble()) * radius;   // spread evenly over the circle
				Vec3 spot = center.add(Math.cos(ang) * dist, 0, Math.sin(ang) * dist);
				// Spikes lean outward more the farther they are from the center.
				float lean = (float) (dist / radius * 25.0);
				Vfx.spike(level, spot, (random.nextInt(3) == 0 ? Blocks.BLUE_ICE : Blocks.PACKED_ICE)
						.defaultBlockState(), 0.6F + random.nextFloat() * 0.4F,
						2.0F + random.nextFloat() * 2.5F,
						(float) Math.sin(ang) * lean, (float) -Math.cos(ang) * lean, 4, 70);
			}
			level.sendParticles(ParticleTypes.SNOWFLAKE, center.x, center.y + 1.0, center.z,
					60, radius / 2, 1.0, radius / 2, 0.08);
			level.playSound(null, center.x, center.y, center.z, SoundEvents.GLASS_BREAK,
					SoundSource.HOSTILE, 2.0F, 0.6F);
			Vfx.wave(level, center, radius + 2.0F, 0xFF8FE3FF, 14);
			strike(dragon, level, center, radius, IafDamageRegistry.causeDragonIceDamage(dragon),
					power(dragon), e -> BossCold.freeze(level, e, 30));
		});
	}

	// ------------------------------------------------------------------
	// Lightning: each bolt announces itself, then lands
	// ------------------------------------------------------------------

	private static void storm(EntityDragonBase dragon, ServerLevel level, LivingEntity target) {
		RandomSource random = dragon.getRandom();
		// A rune under the dragon announces the attack.
		Vfx.rune(level, Vfx.ground(level, dragon.position()), dragon.getBbWidth() * 0.9F, 2,
				0xFFFFE27A, 40, -4.0F, 0.0F);
		List<Vec3> spots = spots(random, target.position(), 5, 7.0);
		for (int i = 0; i < spots.size(); i++) {
			Vec3 spot = spots.get(i);
			Vec3 ground = Vfx.ground(level, spot);
			// Struck at ticks 30, 34, 38, 42 and 46. Each ring stays until its own bolt.
			int at = WARN + i * 4;   // the spots are struck one after another
			Vfx.circle(level, ground, 2.6F, 0xFFFFE27A, at);
			Vfx.later(level, at, () -> {
				// A visual-only bolt; the damage comes from strike below.
				LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
				if (bolt != null) {
					bolt.snapTo(ground.x, ground.y, ground.z);
					// The bolt is visual only, so it deals no damage of its own.
					bolt.setVisualOnly(true);
					level.addFreshEntity(bolt);
				}
				level.sendParticles(ParticleTypes.ELECTRIC_SPARK, ground.x, ground.y + 0.5, ground.z,
						30, 1.2, 0.6, 1.2, 0.2);
				strike(dragon, level, ground, 2.8, IafDamageRegistry.causeDragonLightningDamage(dragon),
						power(dragon), e -> {
					// A shove away from the strike point.
					Vec3 away = e.position().subtract(ground).multiply(1, 0, 1).normalize();
					e.push(away.x * 0.9, 0.4, away.z * 0.9);
					e.syncVelocity = true;
				});
			});
		}
	}
}
