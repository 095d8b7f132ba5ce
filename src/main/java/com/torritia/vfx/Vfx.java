package com.torritia.vfx;

import com.torritia.IafMod;
import com.torritia.entity.EntityVfx;
import com.torritia.entity.IafEntityRegistry;
import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Brightness;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Server-side toolkit for custom visual effects: the effect entity ({@link EntityVfx}) that the client
 * draws, item and block displays, spike / sound / ground helpers shared by attacks, and a small
 * server-side scheduler that sequences them.
 */
public final class Vfx {
	private Vfx() {
	}

	/**
	 * Palette, by damage type: ice, dread, fire, storm, and a warning color.
	 */
	public static final int ICE = 0xFF8FE3FF;
	public static final int DREAD = 0xFFB07CFF;
	public static final int FIRE = 0xFFFF8A3C;
	public static final int STORM = 0xFFFFE27A;
	public static final int DANGER = 0xFFFF4A3A;

	// --- the scheduler ---------------------------------------------------------------------------------

	private record Task(ServerLevel level, long due, Runnable run) {}

	/**
	 * Pending tasks. Both lists are guarded by the TASKS monitor. Each task holds its ServerLevel
	 * and is matched to a level by identity.
	 */
	private static final List<Task> TASKS = new ArrayList<>();
	/**
	 * New tasks land here and join TASKS at the start of the next level tick, so scheduling never
	 * alters TASKS while it is being iterated.
	 */
	private static final List<Task> ADDED = new ArrayList<>();
	/**
	 * Displays spawned here that are still in the world, discarded when the server stops so they
	 * are never saved with their chunk.
	 */
	private static final List<Entity> LIVE = new ArrayList<>();

	private static void track(Entity entity) {
		LIVE.removeIf(Entity::isRemoved);
		LIVE.add(entity);
	}

	public static void register() {
		ServerTickEvents.END_LEVEL_TICK.register(Vfx::tick);
		// Displays whose scheduled removal has not run yet are discarded before the worlds save.
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			for (Entity e : LIVE) {
				remove(e);
			}
			LIVE.clear();
		});
		// Clearing on stop keeps tasks and dedup history, which hold levels and dimension keys,
		// from carrying into the next server started in the same process.
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			synchronized (TASKS) {
				TASKS.clear();
				ADDED.clear();
			}
			SHATTERS.clear();
			SOUNDS.clear();
		});
	}

	/**
	 * Shatter, deduplicated: within 5 ticks, a glass break nearer than 14 blocks to a recent one in the
	 * same dimension stays silent, so several weapons breaking at once make one crash.
	 */
	private static final Map<Object, List<double[]>> SHATTERS = new HashMap<>();

	public static void shatter(ServerLevel level, Vec3 at, float volume, float pitch) {
		long now = level.getGameTime();
		List<double[]> recent = SHATTERS.computeIfAbsent(level.dimension(), k -> new ArrayList<>());
		// Each entry is {x, y, z, gameTime}. Entries older than 5 ticks expire, and entries
		// stamped after now are dropped too, so a game time that went back does not silence
		// breaks.
		recent.removeIf(e -> now - (long) e[3] > 5 || now < (long) e[3]);
		for (double[] e : recent) {
			// Squared distance against 14 squared (196) avoids a square root.
			if (at.distanceToSqr(e[0], e[1], e[2]) < 14.0 * 14.0) return;
		}
		// Only played breaks are recorded, so a suppressed break never extends the quiet window.
		recent.add(new double[]{at.x, at.y, at.z, now});
		// Volume is capped at 1.3 whatever the caller asks for.
		level.playSound(null, at.x, at.y, at.z, SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, Math.min(volume, 1.3F), pitch);
	}

	/**
	 * Sound, deduplicated: the same sound in the same dimension is skipped if it already played within
	 * {@code cooldown} ticks and {@code clip} blocks.
	 */
	private static final Map<Object, List<double[]>> SOUNDS = new HashMap<>();

	public static void once(ServerLevel level, Vec3 at, SoundEvent sound, float volume, float pitch, int cooldown, double clip) {
		long now = level.getGameTime();
		// List.of compares by elements, so each dimension and sound pair gets its own history.
		List<double[]> recent = SOUNDS.computeIfAbsent(List.of(level.dimension(), sound), k -> new ArrayList<>());
		// This uses the same expiry as shatter with the caller's cooldown. A cooldown of 0 keeps
		// only entries from the current tick.
		recent.removeIf(e -> now - (long) e[3] > cooldown || now < (long) e[3]);
		for (double[] e : recent) {
			// A clip of 0 never matches, so every call plays.
			if (at.distanceToSqr(e[0], e[1], e[2]) < clip * clip) return;
		}
		recent.add(new double[]{at.x, at.y, at.z, now});
		level.playSound(null, at.x, at.y, at.z, sound, SoundSource.HOSTILE, volume, pitch);
	}

	/** Points on a horizontal circle around a middle, phase-turned by {@code turn} degrees. */
	public static List<Vec3> ring(Vec3 middle, int count, double radius, double turn) {
		List<Vec3> out = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// With count 4, turn 0 and radius 2, the x/z offsets are (2,0), (0,2), (-2,0) and
			// (0,-2). A count of 0 or less gives an empty list, and Y stays at the middle's
			// height.
			double a = Math.toRadians(turn) + Math.PI * 2.0 * i / count;
			out.add(middle.add(Math.cos(a) * radius, 0.0, Math.sin(a) * radius));
		}
		return out;
	}

	/** Run this after the given number of server ticks. */
	public static void later(ServerLevel level, int ticks, Runnable run) {
		synchronized (TASKS) {
			// Delays below 1 are raised to 1, so a task never runs in the tick it was scheduled.
			// Due is measured in the level's own game time.
			ADDED.add(new Task(level, level.getGameTime() + Math.max(1, ticks), run));
		}
	}

	/**
	 * This runs once per level at the end of that level's tick, and only that level's tasks are
	 * taken.
	 */
	private static void tick(ServerLevel level) {
		List<Task> due = new ArrayList<>();
		synchronized (TASKS) {
			TASKS.addAll(ADDED);
			ADDED.clear();
			long now = level.getGameTime();
			Iterator<Task> it = TASKS.iterator();
			while (it.hasNext()) {
				Task t = it.next();
				if (t.level == level && t.due <= now) {
					due.add(t);
					it.remove();
				}
			}
		}
		// Tasks run outside the lock, so a task may call later. A failure is logged and the
		// remaining tasks still run.
		for (Task t : due) {
			try {
				t.run.run();
			} catch (RuntimeException e) {
				// an effect must never take the tick down
				IafMod.LOGGER.warn("An effect task failed", e);
			}
		}
	}

	/** The collision surface under a point, searched from 3 blocks above down 12 blocks. */
	public static Vec3 ground(ServerLevel level, Vec3 at) {
		// Starting 3 blocks up lets a point slightly inside the ground still find its top. The
		// search covers 12 blocks, from the one containing y+3 downward.
		var pos = BlockPos.containing(at.x, at.y + 3.0, at.z).mutable();
		for (int i = 0; i < 12; i++) {
			if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
				// Using the shape's top means slabs and other short blocks give their real
				// surface, not the block's upper edge.
				double top = pos.getY() + level.getBlockState(pos).getCollisionShape(level, pos).max(Direction.Axis.Y);
				return new Vec3(at.x, top, at.z);
			}
			pos.move(0, -1, 0);
		}
		// If nothing with collision is found, the point comes back unchanged.
		return at;
	}

	// --- the effect entities ---------------------------------------------------------------------------

	private static EntityVfx spawn(ServerLevel level, Vec3 at, float yaw, int kind, int style, int color, float a, float b, int start, int life, float spin) {
		return spawn(level, at, yaw, 0F, kind, style, color, a, b, start, life, spin);
	}

	/**
	 * The meaning of a and b depends on the kind (radius, gap, length, size, lift, girth). This
	 * returns null when the entity cannot be created, and the public helpers pass that null on.
	 */
	private static EntityVfx spawn(ServerLevel level, Vec3 at, float yaw, float pitch, int kind, int style, int color, float a, float b, int start, int life, float spin) {
		EntityVfx vfx = IafEntityRegistry.VFX.create(level, EntitySpawnReason.TRIGGERED);
		if (vfx == null) {
			return null;
		}
		vfx.snapTo(at.x, at.y, at.z, yaw, pitch);
		vfx.setup(kind, style, color, a, b, start, life, spin);
		// The entity is added to the level only after position and setup, so it enters the world
		// already configured.
		level.addFreshEntity(vfx);

		return vfx;
	}

	/** Circle sweeping outward on the ground, then holding (kind 0). */
	public static EntityVfx circle(ServerLevel level, Vec3 at, float maxRadius, int color, int sweep) {
		// Life is sweep + 8, which leaves 8 ticks after the sweep.
		return spawn(level, ground(level, at), 0F, 0, 0, color, maxRadius, 0F, sweep, sweep + 8, 0F);
	}

	/** A lane on the ground along the facing, growing outward (kind 1). */
	public static EntityVfx lane(ServerLevel level, Vec3 from, float yaw, float length, float gap, int color, int sweep) {
		// For lanes, a carries the gap and b the length.
		return spawn(level, ground(level, from), yaw, 1, 0, color, gap, length, sweep, sweep + 8, 0F);
	}

	/** A spinning geometric sigil (kind 2). */
	public static EntityVfx rune(ServerLevel level, Vec3 at, float size, int style, int color, int growth, float spin, float lift) {
		return spawn(level, at, 0F, 2, style, color, size, lift, 1, growth, spin);
	}

	/** A hollow ring racing outward and fading (kind 3). */
	public static EntityVfx wave(ServerLevel level, Vec3 at, float maxRadius, int color, int life) {
		return spawn(level, at, 0F, 3, 0, color, maxRadius, 0F, 1, life, 0F);
	}

	/** A vertical column (kind 4). */
	public static EntityVfx beam(ServerLevel level, Vec3 at, float radius, float height, int color, int life) {
		return spawn(level, at, 0F, 4, 0, color, radius, height, 1, life, 0F);
	}

	/** A jet along a yaw and pitch (kind 5). */
	public static EntityVfx stream(ServerLevel level, Vec3 from, float yaw, float pitch, float length, float girth, int color, int life) {
		return spawn(level, from, yaw, pitch, 5, 0, color, girth, length, 1, life, 0F);
	}

	// --- item displays ---------------------------------------------------------------------------------

	/**
	 * An in-world item display, fully lit, with the FIXED item transform. {@code scale} sets its size.
	 */
	public static Display.ItemDisplay item(ServerLevel level, Vec3 at, ItemStack stack, float scale) {
		// Returns null if the display cannot be created.
		Display.ItemDisplay display = EntityTypes.ITEM_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
		if (display == null) {
			return null;
		}
		display.snapTo(at.x, at.y, at.z, 0F, 0F);
		display.setItemStack(stack);
		display.setItemTransform(ItemDisplayContext.FIXED);
		// tilted 45 degrees about Z
		display.setTransformation(new Transformation(new Vector3f(), new Quaternionf().rotateZ((float) Math.toRadians(-45.0)), new Vector3f(scale, scale, scale), new Quaternionf()));
		display.setBrightnessOverride(Brightness.FULL_BRIGHT);
		// View range scales the default draw distance, so 2.0 doubles it.
		display.setViewRange(2.0F);
		level.addFreshEntity(display);
		track(display);

		return display;
	}

	// --- block displays --------------------------------------------------------------------------------

	/**
	 * A block-display shaped by its transformation: {@code w} edge, {@code h} height, optionally leaned
	 * (degrees).
	 */
	public static Display.BlockDisplay shape(ServerLevel level, Vec3 at, BlockState state, float w, float h, float leanX, float leanZ, boolean glow) {
		Display.BlockDisplay display = EntityTypes.BLOCK_DISPLAY.create(level, EntitySpawnReason.TRIGGERED);
		if (display == null) {
			return null;
		}
		display.snapTo(at.x, at.y, at.z, 0F, 0F);
		display.setBlockState(state);
		display.setTransformation(transform(w, h, leanX, leanZ, 0F));
		display.setViewRange(2.0F);

		// Without glow, the display takes the world's light at its position.
		if (glow) {
			display.setBrightnessOverride(Brightness.FULL_BRIGHT);
		}
		level.addFreshEntity(display);
		track(display);

		return display;
	}

	/** Size, lean and bearing as one transformation, centered on the display's position horizontally. */
	public static Transformation transform(float w, float h, float leanX, float leanZ, float bearing) {
		// JOML post-multiplies, so a vertex is turned by leanZ first, then leanX, then bearing.
		Quaternionf rotation = new Quaternionf().rotateY((float) Math.toRadians(bearing)).rotateX((float) Math.toRadians(leanX)).rotateZ((float) Math.toRadians(leanZ));
		// The block model spans 0..1, so scaling alone would put a corner at the position.
		// Shifting by half the width, turned by the same rotation, centers the base there. With w
		// = 2 the shape spans -1..1 in x and z and 0..h in y, and leans pivot about that base
		// center.
		Vector3f offset = new Vector3f(-w / 2F, 0F, -w / 2F).rotate(rotation);
		return new Transformation(offset, rotation, new Vector3f(w, h, w), new Quaternionf());
	}

	/** Interpolate a live display to a new shape over {@code ticks}. */
	public static void reshape(Display display, Transformation to, int ticks) {
		// Delay 0 starts the interpolation as soon as the client receives the new transformation.
		display.setTransformationInterpolationDelay(0);
		display.setTransformationInterpolationDuration(ticks);
		display.setTransformation(to);
	}

	/** Slide a live display to a new position over {@code ticks}. */
	public static void move(Display display, Vec3 to, int ticks) {
		// The client interpolates to the new position over this duration instead of snapping.
		display.setPosRotInterpolationDuration(ticks);
		display.teleportTo(to.x, to.y, to.z);
	}

	/**
	 * A pillar spike: starts flat just under the ground, rises to full size over {@code rise} ticks,
	 * shrinks back down near the end and is removed after {@code life} ticks. Returns the spike.
	 */
	public static Display.BlockDisplay spike(ServerLevel level, Vec3 at, BlockState state, float w, float h, float leanX, float leanZ, int rise, int life) {
		// The spike starts 0.05 tall and 0.2 below the ground's top.
		Display.BlockDisplay spike = shape(level, ground(level, at).subtract(0.0, 0.2, 0.0), state, w, 0.05F, leanX, leanZ, true);
		if (spike == null) {
			return null;
		}

		// Waiting one tick gives the client the flat shape to interpolate from, instead of the
		// full size on spawn.
		later(level, 1, () -> reshape(spike, transform(w, h, leanX, leanZ, 0F), rise));
		// shrink back into the ground before removal
		later(level, Math.max(rise + 2, life - 8), () -> {
			// The shrink targets 60% width over 8 ticks and starts no earlier than 2 ticks after
			// the rise. A life of at least rise + 10 lets all 8 shrink ticks finish before
			// removal.
			if (!spike.isRemoved()) {
				reshape(spike, transform(w * 0.6F, 0.05F, leanX, leanZ, 0F), 8);
			}
		});
		later(level, life, () -> remove(spike));

		return spike;
	}

	/**
	 * This accepts null and is idempotent, so a scheduled removal may run after the entity is
	 * already gone.
	 */
	public static void remove(Entity entity) {
		if (entity != null && !entity.isRemoved()) {
			entity.discard();
		}
	}
}
