package com.torritia.entity;

import com.torritia.IafMod;
import com.torritia.boss.BlackFrostFight;
import com.torritia.boss.ThroneFight;
import com.torritia.entity.util.IDreadMob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Shared rules for Dread mounts and the Black Frost: target handling,
 * resting, boss bars and the Black Frost's stats.
 */
public final class DreadDragons {

	private DreadDragons() {
	}

	/** Range in blocks within which an idle mount picks up a visible player. */
	private static final int ALERT = 24;
	/** Ticks without a target before a mount sits down. */
	private static final int CALM = 120;

	/** Max health the Black Frost is kept at. */
	public static final double BLACK_FROST_HEALTH = 10000.0;
    /** Armor the Black Frost is kept at. */
	public static final double BLACK_FROST_ARMOR = 8.0;

	/**
	 * Boss bars by dragon UUID.
	 */
	private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();

	/** Drops the bars of vanished dragons once a second. */
	public static void register() {
		ServerTickEvents.END_LEVEL_TICK.register((ServerLevel level) -> {
			// The modulo on game time makes this run on one tick in every 20.
			if (level.getGameTime() % 20L == 0L) {
				DreadDragons.cleanBars(level);
			}
		});
	}

	/** Per-tick rules for a dragon: stats, the outside fight, targets and rest. */
	@SuppressWarnings("java:S1067")
	public static void tick(EntityDragonBase d, ServerLevel level) {
		// Reapply the Black Frost stats when its max health has drifted.
		if (d.isBlackFrost() && d.dreadMount && !d.isModelDead() && (d.tickCount + d.getId()) % 40 == 0
			&& Math.abs(d.getMaxHealth() - BLACK_FROST_HEALTH) > 1) {
			// Checked every 40 ticks, offset by entity id so dragons do it on different ticks. The
			// tolerance of 1 ignores float rounding of the max health.
			blackFrostStats(d);
		}
        // Outside the throne realm the queen-ridden Black Frost runs its own fight.
		if (d.isBlackFrost() && d.getFirstPassenger() instanceof EntityDreadQueen && !ThroneFight.inRealm(d)
			&& !d.isModelDead()) {
			BlackFrostFight.of(d).tickOutside(level);
		}
		// Only Dread mounts get the target and rest rules. A dragon with fightLed set leaves them
		// to its fight.
		if (!d.dreadMount || d.isNoAi() || d.fightLed) {
			return;
		}
		LivingEntity target = d.getTarget();
		// Dread mobs and allies are never kept as targets.
		if (target instanceof IDreadMob || (target != null && d.alliedWith(target))) {
			d.setTarget(null);
			target = null;
		}
		// The mount takes over its rider's target.
		Entity rider = d.getFirstPassenger();
		if (rider instanceof Mob riding) {
			LivingEntity hers = riding.getTarget();
			if (hers != null && hers.isAlive() && hers != target && !(hers instanceof EntityDreadMob)) {
				d.setTarget(hers);
				target = hers;
			}
		}
		if (d.isBlackFrost() && !(rider instanceof EntityDreadQueen) && d.isSleeping()) {
			return;    // a sleeping Black Frost without the queen stays asleep
		}
		// While a rider candidate is set, the mount neither looks for players nor rests.
		if (d.riderCandidate != null) {
			d.calmTicks = 0;
			return;
		}
		// Players are scanned every 10 ticks. Creative and spectator players are skipped, and line
		// of sight is required.
		if (target == null && d.tickCount % 10 == 0) {
			Player near = level.getNearestPlayer(d, ALERT);
			if (near != null && !near.isCreative() && !near.isSpectator() && d.hasLineOfSight(near)) {
				d.setTarget(near);
				target = near;
			}
		}
		if (target == null) {
			// The counter grows on every tick without a target. The mount sits only after 120
			// ticks (six seconds) and only on the ground. The Black Frost never sits here.
			if (++d.calmTicks >= CALM && d.onGround() && !d.isOrderedToSit() && !d.isBlackFrost()) {
				d.setCommand(1);    // sit
			}
		} else {
			d.calmTicks = 0;
			if (d.isOrderedToSit()) {
				d.setCommand(0);
				d.roar();
			}
			if (d.isSleeping()) {
				d.setInSittingPose(false);
			}
		}
	}

	/** Updates the dragon's boss bar and the players who see it. */
	public static void bar(EntityDragonBase d, ServerLevel level) {
		ServerBossEvent ev = BARS.computeIfAbsent(d.getUUID(), u -> {
			ServerBossEvent b = new ServerBossEvent(UUID.randomUUID(), d.getDisplayName(),
					BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);
			b.setDarkenScreen(true);
			return b;
		});
		// Clamped at 0 since health can fall below zero.
		ev.setProgress(Math.max(0F, d.getHealth() / d.getMaxHealth()));
		boolean queenMounted = d.getFirstPassenger() instanceof EntityDreadQueen;
		ev.setName(queenMounted ? Component.translatable("iceandfire_fabric.boss.cryona_mounted") : d.getDisplayName());
		ev.setColor(queenMounted ? BossEvent.BossBarColor.BLUE : BossEvent.BossBarColor.PURPLE);
		// Progress, name and colour follow every call, while the viewer list changes only every 10
		// ticks. Viewers must be within 80 blocks, compared squared (6400).
		if (d.tickCount % 10 == 0) {
			boolean shown = !d.isModelDead() && !d.isSleeping() && !ThroneFight.waiting(d);
			for (ServerPlayer p : level.players()) {
				boolean near = shown && p.distanceToSqr(d) < 80D * 80D;
				if (near && !ev.getPlayers().contains(p)) {
					ev.addPlayer(p);
				} else if (!near && ev.getPlayers().contains(p)) {
					ev.removePlayer(p);
				}
			}
			for (ServerPlayer p : List.copyOf(ev.getPlayers())) {
				if (p.level() != level) {
					ev.removePlayer(p);
				}
			}
		}
	}

	/**
	 * Whether this player currently sees this dragon's bar.
	 */
	public static boolean barShown(EntityDragonBase d, ServerPlayer p) {
		ServerBossEvent bar = BARS.get(d.getUUID());
		return bar != null && bar.isVisible() && bar.getPlayers().contains(p);
	}

	/** Bars only live while their dragon is known; strays clear here. */
	public static void cleanBars(ServerLevel level) {
		var it = BARS.entrySet().iterator();
		while (it.hasNext()) {
			var en = it.next();
			Entity e = level.getEntity(en.getKey());
			if (e == null) {
			// Missing dragons are judged only from the overworld, against
			// every loaded level.
				if (level == level.getServer().overworld() && level.getServer().getAllLevels().iterator().hasNext()) {
					boolean found = false;
					for (ServerLevel l : level.getServer().getAllLevels()) {
						found |= l.getEntity(en.getKey()) != null;
					}
					if (!found) {
						en.getValue().removeAllPlayers();
						it.remove();
					}
				}
				continue;
			}
			// Dead or model-dead dragons lose their bar from whichever level sees them.
			if (!e.isAlive() || (e instanceof EntityDragonBase && ((EntityDragonBase) e).isModelDead())) {
				en.getValue().removeAllPlayers();
				it.remove();
			}
		}
	}

	/** Living Dread mounts around an entity. */
	public static List<EntityDragonBase> near(ServerLevel level, Entity anchor, double radius) {
		// The radius grows the bounding box, so the search area is a box, not a sphere.
		return level.getEntitiesOfClass(EntityDragonBase.class, anchor.getBoundingBox().inflate(radius),
				d -> d.dreadMount && d.isAlive());
	}

	/**
	 * Sets the Black Frost's max health and armor through modifiers and makes
	 * it immune to knockback. The health fraction is preserved.
	 */
	public static void blackFrostStats(EntityDragonBase d) {
		AttributeInstance maxHealth = d.getAttribute(Attributes.MAX_HEALTH);
		AttributeInstance armor = d.getAttribute(Attributes.ARMOR);
		if (maxHealth == null || armor == null) {
			return;
		}
		float max = d.getMaxHealth();
		// A zero max health counts as full health.
		float frac = max > 0 ? d.getHealth() / max : 1F;
		Identifier healthId = IafMod.id("black_frost_health"), armorId = IafMod.id("black_frost_armor");
		maxHealth.removeModifier(healthId);
		armor.removeModifier(armorId);
		// Old modifiers come off first, so getValue is the value without them and the new modifier
		// tops it up exactly: a value of 600 gets +9400, giving 10000.
		maxHealth.addPermanentModifier(new AttributeModifier(healthId, BLACK_FROST_HEALTH - maxHealth.getValue(), AttributeModifier.Operation.ADD_VALUE));
		armor.addPermanentModifier(new AttributeModifier(armorId, BLACK_FROST_ARMOR - armor.getValue(), AttributeModifier.Operation.ADD_VALUE));
		var knockbackResistance = d.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
		if (knockbackResistance != null) {
			knockbackResistance.setBaseValue(1D);
		}
		// Keeps the health fraction, so half health before means 5000 of 10000 after. It is never
		// below 1, so the rescale cannot kill.
		d.setHealth(Math.max(1F, d.getMaxHealth() * frac));
	}

	public static Component blackFrostName() {
		return Component.translatable("entity.iceandfire_fabric.black_frost");
	}
}
