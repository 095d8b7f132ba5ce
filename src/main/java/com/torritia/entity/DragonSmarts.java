package com.torritia.entity;

import com.torritia.event.DragonSkies;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * General animal-brain fixes for wild (untamed, unridden) dragons, run from the server tick:
 *
 * <ul>
 * <li><b>Roof / not enough height</b> — helpers telling whether a dragon is under a roof and
 * whether it has room to take off.</li>
 * <li><b>Caves &amp; obstacles</b> — a clear flight spot can be picked in a cave, low ledges are
 * hopped, and a dragon jammed against a wall, wedged in flight or stuck inside blocks gets
 * out.</li>
 * <li><b>Remember who hit you</b> — a player who hits the dragon is remembered for a while and
 * hunted back.</li>
 * </ul>
 */
public final class DragonSmarts {

	private DragonSmarts() {}

	/** How long a dragon keeps the player who hurt it on its hit list (~1 minute). */
	private static final int REVENGE_TICKS = 20 * 60;

	/**
	 * {@code true} when there is a roof or wall above the dragon's body — an indoor space a big
	 * dragon cannot simply fly up out of.
	 */
	public static boolean isUnderRoof(EntityDragonBase dragon) {
		int groundY = dragon.level().getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				dragon.getBlockX(), dragon.getBlockZ());
		// A heightmap top more than a block above the body means something solid is overhead.
		// Leaves don't count, so tree canopy isn't a roof. E.g. maxY 70 with heightmap 72 gives
		// roofed.
		return groundY > dragon.getBoundingBox().maxY + 1.0;
	}

	/**
	 * {@code true} when the dragon could actually fly from where it stands — either there is no
	 * roof over it, or the space above (and around, half way up) is clear.
	 */
	public static boolean roomToFly(EntityDragonBase dragon) {
		if (!isUnderRoof(dragon)) return true;
		AABB box = dragon.getBoundingBox();
		// E.g. height 4 checks the box moved 12 up. It also checks it at 6 up, widened 6 blocks on
		// each side.
		double want = dragon.getBbHeight() * 1.5 + 6.0;
		return dragon.level().noCollision(dragon, box.move(0, want, 0))
				&& dragon.level().noCollision(dragon,
						box.move(0, want / 2.0, 0).inflate(6, 0, 6));
	}

	/**
	 * Clear blocks directly above {@code from}, up to {@code max} — how much room a flier has to
	 * climb straight up there. Lets a caller pick a spot in the open instead of flying into a
	 * ceiling. Returns {@code max} when nothing is overhead.
	 */
	public static int headroom(Level level, BlockPos from, int max) {
		BlockPos.MutableBlockPos scan = from.mutable();
		for (int d = 1; d <= max; d++) {
			scan.setY(from.getY() + d);
			if (!level.getBlockState(scan).getCollisionShape(level, scan).isEmpty()) {
				// Counts the clear blocks before the first solid one, so a solid block directly
				// above gives 0.
				return d - 1;
			}
		}
		return max;
	}

	/**
	 * A random nearby spot the dragon's body fits into and can see, for flying around inside a
	 * cave; {@code null} when none of the tries found one.
	 */
	public static BlockPos caveFlightTarget(EntityDragonBase dragon) {
		RandomSource random = dragon.getRandom();
		AABB box = dragon.getBoundingBox();
		// Up to 24 random tries at 8 to 30 blocks out and 4 below to 8 above. The box needs a
		// block of margin, and sight is tested to mid-body.
		for (int i = 0; i < 24; i++) {
			double ang = random.nextDouble() * Math.PI * 2.0;
			double dist = 8.0 + random.nextDouble() * 22.0;
			double dy = random.nextDouble() * 12.0 - 4.0;
			Vec3 offset = new Vec3(Math.cos(ang) * dist, dy, Math.sin(ang) * dist);
			Vec3 to = dragon.position().add(offset);
			if (dragon.level().noCollision(dragon, box.move(offset).inflate(1.0))
					&& !dragon.isTargetBlocked(to.add(0, dragon.getBbHeight() / 2.0F, 0))) {
				return BlockPos.containing(to);
			}
		}
		return null;
	}

	// ------------------------------------------------------------------
	// Public entry
	// ------------------------------------------------------------------

	public static void tick(EntityDragonBase dragon) {
		// Tamed, dead, ridden and client-side dragons skip all of the wild behavior.
		if (dragon.isTame() || dragon.isModelDead() || dragon.getControllingPassenger() != null
				|| !(dragon.level() instanceof ServerLevel level)) {
			return;
		}
		// Runs before DragonSpecials.tick, so a re-acquired attacker can be the special's target
		// on the same tick.
		keepAttacker(dragon, level);   // cheap every tick — chases the player who hit it
		DragonSkies.tickDragon(dragon, level);
		PillagerDragons.tick(dragon, level);
		DreadDragons.tick(dragon, level);
		DragonRiders.tick(dragon, level);
		DragonSpecials.tick(dragon, level);   // staged AoE finishers
		if (dragon.tickCount % 20 == 0) unstick(dragon);
		climb(dragon);   // hop low ledges instead of grinding into them
		walkStuck(dragon);   // a walker pushing into a wall gets jammed
		flightStuck(dragon);   // any flier wedged into scenery climbs/reverses out
	}

	// ------------------------------------------------------------------
	// Ground walk-stuck
	// ------------------------------------------------------------------

	/**
	 * A ground dragon with somewhere to be (a combat target or a nav goal) that hasn't moved by
	 * at least 1.5 blocks over 60 ticks is walking into a wall. First it tries to take off — but
	 * only where it has open sky and room above, is not a baby, and may take off at all. When it
	 * can't fly it probes for a walkable spot to the side, away from its goal.
	 */
	private static void walkStuck(EntityDragonBase dragon) {
		LivingEntity tgt = dragon.getTarget();
		// Wants to move when the target is farther than width + 3 (e.g. width 5 gives 8 blocks),
		// or a path is still running.
		boolean wants = (tgt != null && dragon.distanceToSqr(tgt) > Math.pow(dragon.getBbWidth() + 3.0F, 2))
				|| !dragon.getNavigation().isDone();
		if (dragon.onGround() && !dragon.isFlying() && !dragon.isHovering() && wants
				&& !dragon.isOrderedToSit() && !dragon.isSleeping() && dragon.canMove()) {
			// The anchor moves whenever the dragon drifts more than 1.5 blocks from it. The
			// 60-tick count therefore only runs while it stays inside that radius.
			if (dragon.walkStuckFrom == null || dragon.position().distanceToSqr(dragon.walkStuckFrom) > 1.5 * 1.5) {
				dragon.walkStuckFrom = dragon.position();
				dragon.walkStuckTicks = 0;
				return;
			}
			if (++dragon.walkStuckTicks < 60) return;   // ~3 s of no real movement toward the goal
			// Cleared so the next attempt needs another full 60 ticks without progress.
			dragon.walkStuckTicks = 0;
			dragon.walkStuckFrom = null;
			Vec3 goal = tgt != null ? tgt.position()
					: (dragon.getNavigation().getTargetPos() != null
							? Vec3.atBottomCenterOf(dragon.getNavigation().getTargetPos()) : null);
			// Take off — only under open sky, with vertical room, and when allowed to fly.
			// A baby's hop wouldn't clear anything; skip it as well.
			if (!isUnderRoof(dragon)
					&& dragon.level().noCollision(dragon, dragon.getBoundingBox().move(0, 5, 0))
					&& !dragon.isBaby() && PillagerDragons.mayTakeOff(dragon)) {
				dragon.setHovering(true);
				dragon.setDeltaMovement(dragon.getDeltaMovement().add(0, 0.6, 0));
				dragon.syncVelocity = true;
				if (goal != null) dragon.flightManager.setFlightTarget(goal.add(0, dragon.getBbHeight() + 2.0F, 0));
				dragon.playSound(SoundEvents.ENDER_DRAGON_FLAP, 1.5F, 0.7F);
				return;
			}
			// No air to take off into: probe a few spots to the side, away from the goal,
			// instead of standing still.
			Vec3 side = goal != null ? dragon.position().subtract(goal).multiply(1, 0, 1).normalize()
					: Vec3.directionFromRotation(0, dragon.getYRot() + 180.0F);
			for (int i = 0; i < 6; i++) {
				// A random turn within ±60° of that direction, rotated in the XZ plane. The
				// candidate spot is 7 blocks out at the same height.
				double ang = Math.toRadians((dragon.getRandom().nextFloat() - 0.5F) * 120.0F);
				double sx = side.x * Math.cos(ang) - side.z * Math.sin(ang);
				double sz = side.x * Math.sin(ang) + side.z * Math.cos(ang);
				Vec3 spot = dragon.position().add(sx * 7.0, 0, sz * 7.0);
				// Stops at the first spot a path can be made to.
				if (dragon.getNavigation().moveTo(spot.x, spot.y, spot.z, 1.0)) break;
			}
			return;
		}
		dragon.walkStuckTicks = 0;
		dragon.walkStuckFrom = null;
	}

	// ------------------------------------------------------------------
	// Flight stuck
	// ------------------------------------------------------------------

	/**
	 * A flying/hovering dragon that keeps colliding with scenery, or flies without real
	 * horizontal speed, counts as blocked. At 30 and 80 blocked ticks it aims up past the corner
	 * when there is air above, or back the way it came and a little up when covered; a persistent
	 * failure lands the dragon to walk it out. Any unblocked tick drains the counter, so it only
	 * fires when genuinely pinned.
	 */
	private static void flightStuck(EntityDragonBase dragon) {
		// Parsed as (!flying && !hovering) || dead. The counter is cleared whenever the dragon is
		// on foot.
		if (!dragon.isFlying() && !dragon.isHovering() || dragon.isModelDead()) {
			dragon.flightStuckTicks = 0;
			return;
		}
		Vec3 move = dragon.getDeltaMovement();
		// Pinned = it keeps colliding in the air, or it is flying (not hovering) but barely moving.
		boolean blocked = dragon.horizontalCollision
				|| dragon.verticalCollision && !dragon.onGround() && move.y >= 0
				|| dragon.isFlying() && !dragon.isHovering() && move.horizontalDistanceSqr() < 0.0016;
		if (!blocked) {
			// Each clear tick drains two, so the counter only climbs when the dragon is blocked on
			// more than about two thirds of its ticks. Occasional bumps never reach the
			// thresholds.
			dragon.flightStuckTicks = Math.max(0, dragon.flightStuckTicks - 2);
			return;
		}
		dragon.flightStuckTicks++;
		// Exact equality makes each attempt fire once while the counter rises. A counter drained
		// and refilled can fire it again.
		if (dragon.flightStuckTicks == 30 || dragon.flightStuckTicks == 80) {
			AABB box = dragon.getBoundingBox();
			Vec3 aim;
			if (dragon.level().noCollision(dragon, box.move(0, 6, 0))) {
				// Air above — go up past the corner.
				aim = dragon.position().add(0, dragon.getBbHeight() + 8.0F, 0);
			} else {
				// Covered (roof/cave): go out the other way and lift a little.
				aim = dragon.position()
						.subtract(Vec3.directionFromRotation(0, dragon.getYRot()).scale(14.0))
						.add(0, 3.0, 0);
			}
			dragon.flightManager.setFlightTarget(aim);
			dragon.setDeltaMovement(move.x * -0.5, 0.35, move.z * -0.5);
			dragon.syncVelocity = true;
		}
		// Stuck through several attempts: come down, the walker (or another angle) gets it out.
		if ((dragon.getTarget() != null && dragon.flightStuckTicks > 60) || dragon.flightStuckTicks > 120) {
			dragon.setFlying(false);
			dragon.setHovering(false);
			dragon.flightStuckTicks = 0;
		}
	}

	// ------------------------------------------------------------------
	// Remember who hit you
	// ------------------------------------------------------------------

	/**
	 * A player who hurt the dragon goes on its hit list, and the dragon chases that player back.
	 * The dragon {@link EntityDragonBase#revengePlayer keeps the name} itself and re-acquires the
	 * target while the memory lasts. Creative/spectator, dead or far-away players (over 64
	 * blocks), or an expired memory, clear the list.
	 */
	private static void keepAttacker(EntityDragonBase dragon, ServerLevel level) {
		// Refreshed on every tick that the last attacker is still this player. The minute counts
		// from the last such tick.
		if (dragon.getLastHurtByMob() instanceof Player player
				&& !player.isCreative() && !player.isSpectator()) {
			dragon.revengePlayer = player.getUUID();
			dragon.revengeUntil = level.getGameTime() + REVENGE_TICKS;
		}
		UUID id = dragon.revengePlayer;
		if (id == null) return;

		Player target = level.getPlayerByUUID(id);
		if (target == null || !target.isAlive() || target.isCreative() || target.isSpectator()
				|| level.getGameTime() > dragon.revengeUntil
				|| dragon.distanceToSqr(target) > 64.0 * 64.0) {
			dragon.revengePlayer = null;
			// the chase the memory started ends with it
			if (dragon.getTarget() == target) dragon.setTarget(null);
			return;
		}
		if (dragon.getTarget() != target) dragon.setTarget(target);
	}

	// ------------------------------------------------------------------
	// Hop low ledges
	// ------------------------------------------------------------------

	/** Re-hop delay after a jump. */
	private static final int HOP_COOLDOWN = 30;

	/**
	 * A ground dragon walking into a ledge just wedges against it and stalls. This lets it hop up
	 * instead — whenever it is on the ground, pushing into something, and moving toward a goal
	 * (fliers have their own {@link #flightStuck unstick}; this only handles the walker). Babies
	 * are skipped.
	 */
	private static void climb(EntityDragonBase dragon) {
		// While cooling down, nothing else is checked.
		if (dragon.hopCooldown > 0) { dragon.hopCooldown--; return; }
		if (!dragon.onGround() || !dragon.horizontalCollision || dragon.isFlying()
				|| dragon.isHovering() || dragon.isSleeping() || !dragon.canMove()
				|| dragon.isBaby()) return;
		LivingEntity tgt = dragon.getTarget();
		if (tgt == null && dragon.getNavigation().isDone()) return;   // not actually going anywhere
		Vec3 move = tgt != null ? tgt.position().subtract(dragon.position())
				: Vec3.directionFromRotation(0, dragon.getYRot());
		Vec3 dir = new Vec3(move.x, 0, move.z).normalize();
		int height = ledgeHeight(dragon, dir);
		if (height <= 0) return;   // too tall a wall — don't hop, don't flap in place
		// Upward speed grows with the square root of the ledge height. Height 1 gives about 0.65,
		// height 6 about 1.22.
		double vy = Math.sqrt(0.16 * (height + 1)) * 1.15;
		dragon.setDeltaMovement(dir.x * 0.45, vy, dir.z * 0.45);
		dragon.syncVelocity = true;
		dragon.hopCooldown = HOP_COOLDOWN;
		dragon.playSound(SoundEvents.ENDER_DRAGON_FLAP, 1.5F, 0.6F + dragon.getRandom().nextFloat() * 0.2F);
	}

	/**
	 * The lowest height (1-6 blocks) in front of the dragon with two clear blocks stacked there,
	 * or 0 when there is none.
	 */
	private static int ledgeHeight(EntityDragonBase dragon, Vec3 dir) {
		// Looks at the block just past the front edge of the body, e.g. width 4 gives a reach of 2.5.
		double reach = dragon.getBbWidth() / 2.0F + 0.5;
		BlockPos front = BlockPos.containing(dragon.getX() + dir.x * reach, dragon.getY(),
				dragon.getZ() + dir.z * reach);
		for (int dy = 1; dy <= 6; dy++) {
			BlockPos ledge = front.above(dy);
			if (!dragon.level().getBlockState(ledge).getCollisionShape(dragon.level(), ledge).isEmpty())
				continue;
			if (!dragon.level().getBlockState(ledge.above()).getCollisionShape(dragon.level(), ledge.above()).isEmpty())
				continue;
			// Only two clear blocks are checked, not the full body height.
			return dy;   // clear at dy and dy+1 — this is the hop height
		}
		return 0;
	}

	/**
	 * A dragon stuck inside blocks for ~3 s searches the cells around its current spot for a
	 * clear place — layer by layer upward, and on each layer in rings outward — and warps to the
	 * first one found.
	 */
	private static void unstick(EntityDragonBase dragon) {
		// Shrunk by 0.2 so a body merely touching or barely overlapping blocks doesn't count as
		// stuck.
		AABB box = dragon.getBoundingBox().deflate(0.2);
		if (dragon.level().noCollision(dragon, box)) {
			dragon.stuckInBlocksTicks = 0;
			return;
		}
		// Runs every 20 ticks, so three stuck checks in a row (60) are needed before warping. A
		// single free check resets the count.
		dragon.stuckInBlocksTicks += 20;   // this method runs every 20 ticks
		if (dragon.stuckInBlocksTicks < 60) return;
		// Searches only upward, 0 to 4 blocks. On each layer it tries rings of growing radius up
		// to 4. If nothing fits, the count stays at 60 or more, so the search repeats every 20
		// ticks.
		for (int dy = 0; dy <= 4; dy++) {
			for (int r = 0; r <= 4; r++) {
				for (int dx = -r; dx <= r; dx++) {
					for (int dz = -r; dz <= r; dz++) {
						// Keeps only the cells on the ring's edge (Chebyshev distance r). Each
						// cell of the 9x9 layer is then tried once, nearest first.
						if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
						if (dragon.level().noCollision(dragon, box.move(dx, dy, dz))) {
							dragon.setPos(dragon.getX() + dx, dragon.getY() + dy, dragon.getZ() + dz);
							dragon.stuckInBlocksTicks = 0;
							return;
						}
					}
				}
			}
		}
	}

}
