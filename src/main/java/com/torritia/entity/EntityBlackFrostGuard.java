package com.torritia.entity;

import com.torritia.world.structure.DreadPieces;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

/**
 * A Black Frost that stays seated at its post by Cryona's bed. It never moves
 * or targets anything, only turns its head toward nearby players, and a
 * player's hit calls the nearest sleeping queen.
 */
@SuppressWarnings("java:S2160")
public class EntityBlackFrostGuard extends EntityIceDragon {

	/** Largest head turn away from the facing, in degrees. */
	private static final float LOOK = 45F;

	private @Nullable Vec3 home;
	private float facing;

	public EntityBlackFrostGuard(EntityType<?> type, Level level) {
		super(type, level);
	}

	public static @Nullable EntityBlackFrostGuard make(WorldGenLevel level, RandomSource random,
			BlockPos foot, float headingDeg) {
		EntityBlackFrostGuard g = DreadPieces.dreadDragon(
				IafEntityRegistry.BLACK_FROST_GUARD, level, random, foot, 125, true);
		if (g == null) {
			return null;
		}
		g.place(foot, headingDeg);
		return g;
	}

	/** Pins the guard to its post and heading. */
	public void place(BlockPos foot, float headingDeg) {
		home = Vec3.atBottomCenterOf(foot);
		facing = headingDeg;
		snapTo(home.x, home.y, home.z, headingDeg, 0F);
		setYRot(headingDeg);
		yBodyRot = headingDeg;
		yHeadRot = headingDeg;
		fightLed = true;
	}

	/** Replaces an old dragon with a guard at its place. */
	static void takeOver(ServerLevel level, EntityDragonBase mate) {
		EntityBlackFrostGuard fresh = make(level, level.getRandom(),
				mate.blockPosition(), mate.getYRot());
		if (fresh != null) {
			level.addFreshEntity(fresh);
		}
		// The old dragon is removed even when no guard could be made.
		mate.discard();
	}

	@Override
	public void tick() {
		super.tick();
		if (!(level() instanceof ServerLevel level)) {
			return;
		}
		// These are set again every tick, so sitting pose, flight, hovering or losing fightLed
		// never move it off its post.
		setNoAi(false);
		fightLed = true;
		setInSittingPose(false);
		setFlying(false);
		setHovering(false);
		// A guard that was never placed and has no saved post adopts the spot where it stands.
		if (home == null) {
			home = position();
			facing = getYRot();
		}
		// 0.25 is half a block squared, and any drift beyond that snaps back.
		if (position().distanceToSqr(home) > 0.25D) {
			teleportTo(home.x, home.y, home.z);
		}
		setDeltaMovement(Vec3.ZERO);
		setYRot(facing);
		yBodyRot = facing;
		// Watching: the head alone turns, within the arc, when someone comes.
		float look = facing;
		Player gawker = level.getNearestPlayer(getX(), getY(), getZ(), 48D, p -> !p.isSpectator());
		if (gawker != null) {
			// Yaw in Minecraft's convention, where 0 faces +Z: a player due east (+X) gives -90.
			float want = (float) Math.toDegrees(Math.atan2(-(gawker.getX() - getX()), gawker.getZ() - getZ()));
			// The offset is wrapped before clamping so it takes the short way. With facing 170 and
			// want -170 the offset is +20, so look is 190; without the wrap -340 would clamp to
			// -45.
			look = facing + Mth.clamp(Mth.wrapDegrees(want - facing), -LOOK, LOOK);
		}
		// At most 4 degrees a tick, so a full 45-degree turn takes about 12 ticks.
		yHeadRot = Mth.approachDegrees(yHeadRot, look, 4F);
	}

	/**
	 * Takes no damage: invulnerability-bypassing damage removes it, and a hit
	 * by a player in survival calls the nearest sleeping queen.
	 */
	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			discard();
			return true;
		}
		if (source.getEntity() instanceof Player p && !p.isCreative() && !p.isSpectator()) {
			EntityCryonaAsleep mate = null;
			// The nearest sleeping queen within 48 blocks is chosen; the box search is narrowed by
			// squared distance.
			double d = 48D * 48D;
			for (EntityCryonaAsleep c : level.getEntitiesOfClass(EntityCryonaAsleep.class,
					getBoundingBox().inflate(48D))) {
				double cd = c.distanceToSqr(this);
				if (cd < d) {
					d = cd;
					mate = c;
				}
			}
			if (mate != null) {
				mate.call(level, p);
			}
		}
		// False for every other source, so it never takes damage.
		return false;
	}

	/** Always sitting. */
	@Override
	public boolean isOrderedToSit() {
		return true;
	}

	@Override
	public boolean isTimeToWake() {
		return true;
	}

	/** No player checks. */
	@Override
	public void updateCheckPlayer() {
	}

	@Override
	public void setTarget(@Nullable LivingEntity target) {
		// Any target is replaced by null, so it never holds one.
		super.setTarget(null);
	}

	/** Interaction is consumed without effect. */
	@Override
	@SuppressWarnings("null")
	public InteractionResult mobInteract(Player player,
			@NotNull InteractionHand hand) {
		return InteractionResult.SUCCESS;
	}

	/** Cannot be pushed. */
	@Override
	public boolean isPushable() {
		return false;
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
	@Override
	public boolean removeWhenFarAway(double d) {
		return false;
	}

	@Override
	public void addAdditionalSaveData(ValueOutput output) {
		super.addAdditionalSaveData(output);
		if (home != null) {
			output.putDouble("GuardX", home.x);
			output.putDouble("GuardY", home.y);
			output.putDouble("GuardZ", home.z);
			output.putFloat("GuardFacing", facing);
		}
	}

	@Override
	public void readAdditionalSaveData(ValueInput input) {
		super.readAdditionalSaveData(input);
		// NaN marks a save without a post. Home then stays null and tick adopts the current spot.
		double hx = input.getDoubleOr("GuardX", Double.NaN);
		if (!Double.isNaN(hx)) {
			home = new Vec3(hx, input.getDoubleOr("GuardY", 0D), input.getDoubleOr("GuardZ", 0D));
			facing = input.getFloatOr("GuardFacing", 0F);
		}
	}
}
