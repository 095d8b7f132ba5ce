package com.torritia.entity;

import com.torritia.boss.ThroneFight;
import com.torritia.citadel.animation.Animation;
import com.torritia.citadel.animation.IAnimatedEntity;
import com.torritia.item.IafItemRegistry;
import com.torritia.world.structure.CitadelPiece;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Cryona asleep on her throne: an invulnerable statue without AI, holding her
 * sword and staff. She starts the throne fight when a player comes near or
 * hits her, and respawns her Black Frost guard at the bed when it is missing.
 */
@SuppressWarnings("java:S2160")
public class EntityCryonaAsleep extends Mob implements IAnimatedEntity {

	/** Range in blocks at which a player wakes her. */
	public static final int CALL = 7;
	/** Search radius in blocks for her Black Frost guard. */
	public static final int HERS = 48;
	/** Attributes of the sleeping queen. */
	public static AttributeSupplier.Builder bakeAttributes() {
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 100D).add(Attributes.KNOCKBACK_RESISTANCE, 1D);
	}

	private static final int LOOK = 40;

	private @Nullable BlockPos throne;
	private @Nullable BlockPos bed;
	/** Throne room state from CitadelPiece; -1 until first checked. */
	private int room = -1;
	/** Game time until which nearby players do not wake her. */
	private long quietUntil;
private int animationTick;
private Animation animation = NO_ANIMATION;

	public EntityCryonaAsleep(EntityType<? extends EntityCryonaAsleep> type, Level level) {
		super(type, level);
		setNoAi(true);
		setPersistenceRequired();
		setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(IafItemRegistry.DREAD_QUEEN_SWORD));
		setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(IafItemRegistry.DREAD_QUEEN_STAFF));
		// She never drops the sword or the staff.
		setDropChance(EquipmentSlot.MAINHAND, 0F);
		setDropChance(EquipmentSlot.OFFHAND, 0F);
	}

	public static @Nullable EntityCryonaAsleep make(Level level, BlockPos throne, @Nullable BlockPos bed,
			double x, double y, double z, float yaw, EntitySpawnReason reason) {
		EntityCryonaAsleep c = IafEntityRegistry.CRYONA_ASLEEP.create(level, reason);
		if (c == null) {
			return null;
		}
		c.snapTo(x, y, z, yaw, 0F);
		c.yHeadRot = yaw;
		c.yBodyRot = yaw;
		c.throne = throne;
		c.bed = bed;
		return c;
	}

	/** Replaces an old Dread Queen with a sleeping one, bedded at the nearest Black Frost. */
	static void takeOver(ServerLevel level, EntityDreadQueen old) {
		BlockPos at = old.getThrone() != null ? old.getThrone() : old.blockPosition();
		BlockPos bed = null;
		// The nearest Black Frost within 48 blocks gives the bed. With none, bed stays null and no
		// guard is ever respawned.
		double best = 48D * 48D;
		for (EntityDragonBase d : level.getEntitiesOfClass(EntityDragonBase.class,
				old.getBoundingBox().inflate(48D), EntityDragonBase::isBlackFrost)) {
			double dd = d.distanceToSqr(old);
			if (dd < best) {
				best = dd;
				bed = d.blockPosition();
			}
		}
		EntityCryonaAsleep ice = make(level, at, bed, old.getX(), old.getY(), old.getZ(),
				old.getYRot(), EntitySpawnReason.LOAD);
		if (ice != null) {
			level.addFreshEntity(ice);
		}
		// The old queen is removed even when no sleeping one was made.
		old.discard();
	}

	public BlockPos throne() {
		// Falls back to her current block when no throne is stored.
		return throne != null ? throne : blockPosition();
	}

	/** Where her guard is placed. */
	public @Nullable BlockPos bed() {
		return bed;
	}

	/** Moves her onto the throne and sets the guard's bed. */
	public void seat(BlockPos throne, @Nullable BlockPos bed) {
		this.throne = throne;
		this.bed = bed;
		// Centred on the throne block and raised half a block.
		snapTo(throne.getX() + 0.5D, throne.getY() + 0.5D, throne.getZ() + 0.5D, getYRot(), 0F);
	}

	/**
	 * Keeps the throne room up to date, respawns the guard when it is missing
	 * and wakes for nearby players.
	 */
	@Override
	public void aiStep() {
		super.aiStep();
		if (!(level() instanceof ServerLevel level)) {
			return;
		}
		// Room -1 and other nonzero states are renewed, state 2 every tick and the rest every 40
		// ticks. Only 0 lets the guard check and waking run, and once 0 it is never checked again.
		if (room != 0 && (room == 2 || tickCount % 40 == 0)) {
			room = CitadelPiece.renewThroneRoom(level, this);
			if (room != 0) {
				return;
			}
		}
		// Everything below runs every 10 ticks, and only once the room is done (state 0).
		if (room != 0 || tickCount % 10 != 0) {
			return;
		}
		// Every two seconds check for the guard.
		if (tickCount % 40 == 0) {
			guarded(level);
		}
		// Snowflakes above her head.
		level.sendParticles(ParticleTypes.SNOWFLAKE,
				getX(), getY() + 2.2D, getZ(), 3, 0.3D, 0.2D, 0.3D, 0.01D);
		// Only waking by proximity waits out the quiet time. Hits call her directly.
		if (level.getGameTime() < quietUntil) {
			return;
		}
		BlockPos home = throne();
		// Within 7 blocks, skipping creative and spectator players and those ThroneFight marks as
		// declined at this throne.
		Player who = level.getNearestPlayer(getX(), getY(), getZ(), CALL,
				p -> p instanceof Player pl && !pl.isCreative() && !pl.isSpectator()
						&& !ThroneFight.declined(pl, level.dimension(), home));
		if (who != null) {
			call(level, who);
		}
	}

	private void guarded(ServerLevel level) {
		// The search below only sees loaded entities. The bed must be loaded and the delay must
		// pass first, so a guard that is still loading is not spawned twice.
		if (bed == null || tickCount < 80 || !level.isLoaded(bed)) {    // wait four seconds after loading
			return;
		}
		// Any Black Frost within 48 blocks counts, not only a guard.
		if (!level.getEntitiesOfClass(EntityDragonBase.class, getBoundingBox().inflate(HERS),
				EntityDragonBase::isBlackFrost).isEmpty()) {
			return;
		}
		EntityBlackFrostGuard fresh = EntityBlackFrostGuard.make(level, level.getRandom(), bed, getYRot());
		if (fresh != null) {
			level.addFreshEntity(fresh);
		}
	}

	private @Nullable EntityBlackFrostGuard guard(ServerLevel level) {
		EntityBlackFrostGuard mate = null;
		double best = HERS * HERS;
		for (EntityBlackFrostGuard d : level.getEntitiesOfClass(EntityBlackFrostGuard.class,
				getBoundingBox().inflate(HERS))) {
			double dd = d.distanceToSqr(this);
			if (dd < best) {
				best = dd;
				mate = d;
			}
		}
		return mate;
	}

	/** Starts the throne fight with the nearest guard unless the room state forbids it. */
	public void call(ServerLevel level, @Nullable LivingEntity who) {
		// Room state 2 blocks every call, from proximity and from hits alike.
		if (isRemoved() || room == 2) {
			return;
		}
		EntityBlackFrostGuard guard = guard(level);
		// The guard is null when none is within 48 blocks.
		if (!ThroneFight.begin(level, this, guard, who)) {
			quietUntil = level.getGameTime() + 100L;    // not started: five seconds of quiet
		}
	}

	/**
	 * Takes no damage: invulnerability-bypassing damage removes her, and a hit
	 * by a player in survival wakes her.
	 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			discard();
			return true;
		}
		if (source.getEntity() instanceof Player p && !p.isCreative() && !p.isSpectator()) {
			call(level, p);
		}
		return false;
	}

	protected void registerGoals() {
		// no goals
	}

	/** Cannot be pushed. */
	@Override
	public boolean isPushable() {
		return false;
	}

	protected void doPush(Entity entity) {
	}

	/** Cannot be leashed. */
	public boolean canBeLeashed() {
		return false;
	}

	/** Never seen as an enemy. */
	@Override
	public boolean canBeSeenAsEnemy() {
		return false;
	}

	/** Immune to effects. */
	public boolean canBeAffected(MobEffectInstance effect) {
		return false;
	}

	/** Never despawns. */
	public boolean removeWhenFarAway(double d) {
		return false;
	}

	/** Always persistent. */
	public boolean isPersistenceRequired() {
		return true;
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		if (throne != null) {
			output.putLong("Throne", throne.asLong());
		}
		if (bed != null) {
			output.putLong("Bed", bed.asLong());
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// Long.MIN_VALUE marks a missing key, since saved positions are packed longs.
		long t = input.getLongOr("Throne", Long.MIN_VALUE);
		throne = t == Long.MIN_VALUE ? null : BlockPos.of(t);
		long b = input.getLongOr("Bed", Long.MIN_VALUE);
		bed = b == Long.MIN_VALUE ? null : BlockPos.of(b);
		// Runs after super, so a saved NoAI flag cannot turn her AI back on.
		setNoAi(true);
	}


@Override
public int getAnimationTick() {
	return animationTick;
}

@Override
public void setAnimationTick(int tickIn) {
	animationTick = tickIn;
}

@Override
public Animation getAnimation() {
	return animation;
}

@Override
public void setAnimation(Animation animationIn) {
	animation = animationIn;
}

@Override
public Animation[] getAnimations() {
	return new Animation[0];
}

}
