/*
 * Builds two dread structures, a throne court and a graveyard spire, as BuiltPiece subclasses,
 * plus static helpers for ground scans, chests and preset dread dragons. Each piece passes its
 * bounds to BuiltPiece in local u/v offsets with a world y range. column() stores the scanned
 * ground height of the current column in the ground field. at() reads that value to shape the
 * skirt that blends the piece into the terrain, so column() must run for a column before at() is
 * asked about any block in it. at() returns a block state for each position, or null where the
 * piece places nothing. decorate() then adds chests and entities, each only when its position lies
 * inside the chunk box being generated.
 */
package com.torritia.world.structure;

import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.DragonRiders;
import com.torritia.entity.DreadDragons;
import com.torritia.entity.EntityBlackFrostGuard;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadMob;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.util.HomePosition;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jspecify.annotations.Nullable;

/**
 * Shared helpers for the dread structures, and their built pieces.
 */
public final class DreadPieces {

	/**
	 * Holds only static helpers and nested piece types, so it is never instantiated.
	 */
	private DreadPieces() {}

	/** Topmost solid block in a column, scanned down from the surface. */
	static int groundAt(WorldGenLevel level, int x, int z, int floor) {
		// The heightmap gives the first free y above the column, so one is subtracted to start on
		// the top block. Logs and replaceable blocks are then skipped downward, stopping at floor.
		// For example, a top of 70 with logs at 69 and 68 over dirt at 67 returns 67; a column
		// with nothing solid above floor returns floor.
		int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);
		while (top > floor && (level.getBlockState(pos).is(BlockTags.LOGS)
				|| level.getBlockState(pos).canBeReplaced())) {
			pos.setY(--top);
		}
		return top;
	}

	/**
	 * A chain standing vertically, on the Y axis.
	 */
	static BlockState chain() {
		return Blocks.IRON_CHAIN.defaultBlockState()
				.setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
	}

	static void chest(WorldGenLevel level, BoundingBox chunkBox, RandomSource random,
			BlockPos pos, Direction facing, String loot) {
		// Positions outside the chunk box are skipped, so only the generation pass for the chest's
		// own chunk places it and sets its loot.
		if (!chunkBox.isInside(pos)) {
			return;
		}
		// Flag 2 updates clients without notifying neighbouring blocks.
		level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), 2);
		if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
			chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
					Identifier.parse(loot)), random.nextLong());
		}
	}

	/**
	 * A dread ice dragon of the given age at {@code pos}, kept at that spot as
	 * its home. {@code blackFrost} picks the black frost look, name and stats.
	 *
	 * @return the dragon, not yet added to the level, or {@code null} if it
	 *         could not be created
	 */
	public static EntityDragonBase dreadDragon(WorldGenLevel level, RandomSource random,
			BlockPos pos, int age, boolean blackFrost) {
		// Same as the generic overload, using the ice dragon type.
		return dreadDragon(IafEntityRegistry.ICE_DRAGON, level, random, pos, age, blackFrost);
	}

	public static <T extends EntityDragonBase> T dreadDragon(EntityType<T> type,
			WorldGenLevel level, RandomSource random, BlockPos pos, int age, boolean blackFrost) {
		// Returns null when the type cannot create an entity, and callers must check for it.
		T dragon = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
		if (dragon == null) {
			return null;
		}
		// The age is zeroed, then the dragon is grown by the given age, and aging is turned off
		// after that.
		dragon.setAgeInDays(0);
		dragon.growDragon(age);
		dragon.setAgingDisabled(true);
		dragon.setGender(true);
		dragon.dreadMount = true;
		// Look 2 is used for black frost and 1 otherwise.
		dragon.setDreadLook(blackFrost ? 2 : 1);
		if (blackFrost) {
			dragon.setCustomName(DreadDragons.blackFrostName());
			DreadDragons.blackFrostStats(dragon);
		}
		// This runs after blackFrostStats, so the health matches any maximum those stats set.
		dragon.setHealth(dragon.getMaxHealth());
		// Centres the dragon on the block and gives it a random yaw from 0 to 360 degrees.
		dragon.absSnapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D,
				random.nextFloat() * 360F, 0F);
		dragon.setPersistenceRequired();
		// The spawn block itself becomes the dragon's home, so it stays tied to this spot.
		dragon.homePos = new HomePosition(pos, level.getLevel());
		dragon.hasHomePosition = true;
		dragon.setHunger(100);
		return dragon;
	}

	/**
	 * The throne: a walled dread-stone court ringed by ice spikes, with the
	 * sleeping queen on her seat and a black frost guard at its center.
	 */
	public static class Throne extends BuiltPiece {

		/**
		 * R is the inner radius of the wall ring. MIDDLE, 38, is the v offset of the court centre
		 * from the piece origin. The box spans u -49..49 and v -11..87, since R + BLEND + 12 = 49.
		 */
		public static final int R = 30;
		public static final int MIDDLE = R + 8;
		/**
		 * Width of the sloped snow skirt, which runs from r 42 to r 49 around the court centre.
		 */
		private static final int BLEND = 7;

		/** Ground height of the column being built. */
		private int ground;

		public Throne(int x, int y, int z, int facing, long seed) {
			super(IafStructures.DREAD_THRONE_PIECE, x, y, z, facing,
					0, 0, seed,
					-(R + BLEND + 12), R + BLEND + 12, MIDDLE - (R + BLEND + 12), MIDDLE + R + BLEND + 12,
					y - 8, y + 8 + 18);
		}

		public Throne(CompoundTag tag) {
			super(IafStructures.DREAD_THRONE_PIECE, tag);
		}

		@Override
		protected int plantClearing() {
			return 8;
		}

		@Override
		protected void column(WorldGenLevel level, int u, int v, int x, int z) {
			// The scan stops 16 blocks below the gate level, so the skirt never reaches deeper
			// than that.
			ground = groundAt(level, x, z, gateY - 16);
		}

		/**
		 * v of the throne row, 24 blocks past the court centre; throne() measures its offsets from
		 * here.
		 */
		public static int throneV() {
			return 62;
		}

		/** World position of the throne's seat. */
		public BlockPos throneSeat() {
			// The seat is the stair block placed at dy 3 on the row behind throneV.
			return world(0, throneV() + 1, gateY + 3);
		}

		@Nullable
		@Override
		protected BlockState at(WorldGenLevel level, int u, int v, int y) {
			int g = gateY;
			int dv = v - MIDDLE;
			// Distance from the court centre; every ring below is chosen by this value.
			double r = Math.sqrt(u * u + dv * dv);
			if (r > R + BLEND + 12) {
				return null;
			}
			if (r > R + 12) {
				// surrounding snow field, sloping from the floor down to
				// the ground outside
				double t = (r - R - 12) / (double) BLEND;
				// Smoothstep easing, so the slope starts and ends flat. With r = 45.5, t = 0.5,
				// gate level 64 and ground 70, the target is round(63·0.5 + 70·0.5) = 67.
				t = t * t * (3 - 2 * t);
				int target = (int) Math.round((g - 1) * (1 - t) + ground * t);
				if (y == target) {
					return Blocks.SNOW_BLOCK.defaultBlockState();
				}
				if (y < target) {
					// Fill under the slope is packed ice, laid only above the existing ground and
					// no more than nine blocks under the floor.
					return y > ground && y > g - 10 ? Blocks.PACKED_ICE.defaultBlockState() : null;
				}
				// Clears above the slope up to the higher of the ground and two above the floor,
				// so terrain bulging over the court is cut away.
				return y <= Math.max(ground, g + 2) ? Blocks.AIR.defaultBlockState() : null;
			}
			if (y < g - 8) {
				return null;
			}
			// The wall ring is three blocks thick, r in (30, 33]. The gate is the seven-wide span
			// with |u| ≤ 3 on the side of the court facing the origin, where dv < 0.
			if (r > R && r <= R + 3) {
				// dread-stone ring with crenels, gate open and barred
				boolean gate = Math.abs(u) <= 3 && dv < 0;
				if (y < g) {
					return IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState();
				}
				if (gate) {
					// The arch steps down from g+8 in the middle three columns to g+7 at |u| = 2
					// and g+6 at |u| = 3. Bars sit one above it, only on the innermost block of
					// the ring.
					int arch = Math.abs(u) <= 1 ? g + 8 : Math.abs(u) == 2 ? g + 7 : g + 6;
					if (y <= arch) {
						return Blocks.AIR.defaultBlockState();
					}
					if (y == arch + 1 && r < R + 1.0) {
						return Blocks.IRON_BARS.defaultBlockState();
					}
				}
				if (y <= g + 12) {
					// Cracked below noise 0.12, mossy below 0.22, and otherwise chiseled on
					// courses 5 and 11 above the floor.
					float n = noise(u, v, y, 1);
					return (n < 0.12F ? IafBlockRegistry.DREAD_STONE_BRICKS_CRACKED
							: n < 0.22F ? IafBlockRegistry.DREAD_STONE_BRICKS_MOSSY
							: (y - g) % 6 == 5 ? IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED
							: IafBlockRegistry.DREAD_STONE_BRICKS).defaultBlockState();
				}
				if (y == g + 13) {
					// u + v & 1 parses as (u + v) & 1, giving checkerboard crenels on the outer
					// half of the wall top. Where there is no crenel, a torch goes wherever (7u +
					// 3v) mod 11 is 0.
					return ((u + v & 1) == 0 && r > R + 1.5)
							? IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState()
							: (Math.floorMod(u * 7 + v * 3, 11) == 0
							? IafBlockRegistry.DREAD_TORCH.defaultBlockState()
							: Blocks.AIR.defaultBlockState());
				}
				return y <= g + 20 ? Blocks.AIR.defaultBlockState() : null;
			}
			if (r > R + 3) {
				// outside the wall: snow and ice ground with ice spikes
				// around the rim, none behind the court
				if (y < g - 1) {
					return y > g - 6 ? Blocks.PACKED_ICE.defaultBlockState() : null;
				}
				if (y == g - 1) {
					return noise(u, v, y, 2) < 0.7F
							? Blocks.SNOW_BLOCK.defaultBlockState() : Blocks.PACKED_ICE.defaultBlockState();
				}
				// atan2(u, dv) is zero straight behind the court centre. Rounding to a multiple of
				// 30 degrees picks one of the spikes standing 38 blocks out from the centre.
				double angle = Math.atan2(u, dv);
				int spike = (int) Math.round(angle / (Math.PI / 6));
				double sa = spike * Math.PI / 6;
				double su = Math.sin(sa) * MIDDLE;
				double sv = Math.cos(sa) * MIDDLE;
				double ds = Math.sqrt((u - su) * (u - su) + (dv - sv) * (dv - sv));
				// Spike heights run from 6 to 13 when the noise is below 1.
				int h = 6 + (int) (noise(spike, 0, 0, 3) * 8);
				// The radius narrows from 1.6 by 0.08 per block up, so a spike is 0.8 wide at ten
				// blocks. spike ±6 is the point straight out from the gate (dv = -38), which is
				// left free.
				if (ds < 1.6 - (y - g) * 0.08 && y - g <= h && Math.abs(spike) != 6) {
					return (y - g) % 3 == 0 ? Blocks.BLUE_ICE.defaultBlockState()
							: Blocks.PACKED_ICE.defaultBlockState();
				}
				return y <= g + 20 ? Blocks.AIR.defaultBlockState() : null;
			}
			if (y < g - 1) {
				return IafBlockRegistry.DREAD_STONE.defaultBlockState();
			}
			if (y == g - 1) {
				if (r <= 6) {
					return Blocks.BLUE_ICE.defaultBlockState();
				}
				// Tile bands at whole radii 6–7, 12–13, 18–19, 24–25 and 30, with packed ice
				// between them.
				return ((int) r) % 6 < 2
						? IafBlockRegistry.DREAD_STONE_TILE.defaultBlockState()
						: Blocks.PACKED_ICE.defaultBlockState();
			}
			// courtyard and seat
			int dy = y - g;
			// A chiseled ring at floor level, 4.5 < r ≤ 6, set over the blue-ice disc.
			if (r <= 6 && dy == 0 && r > 4.5) {
				return IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState();
			}
			// eight ice pillars around the court: packed ice around a
			// blue-ice core, crowned by a soul campfire
			for (int i = 0; i < 8; i++) {
				// Eight pillars sit on a 25-block circle at 22.5° plus multiples of 45°. Each is a
				// 3x3 column ten blocks tall, with a lit campfire on its centre one block above.
				double a = Math.PI * 2 * (i + 0.5) / 8;
				int pu = (int) Math.round(Math.sin(a) * 25);
				int pv = (int) Math.round(Math.cos(a) * 25);
				if (Math.abs(u - pu) <= 1 && Math.abs(dv - pv) <= 1) {
					if (dy <= 9) {
						return (u == pu && dv == pv) ? Blocks.BLUE_ICE.defaultBlockState()
								: Blocks.PACKED_ICE.defaultBlockState();
					}
					if (dy == 10 && u == pu && dv == pv) {
						return Blocks.SOUL_CAMPFIRE.defaultBlockState()
								.setValue(CampfireBlock.LIT, true);
					}
				}
			}
			// Checked after the pillars, so a pillar block wins wherever the two would meet.
			BlockState throne = throne(u, v, y, dy);
			if (throne != null) {
				return throne;
			}
			return y <= g + 24 ? Blocks.AIR.defaultBlockState() : null;
		}

		/** The throne: a stepped dais, the seat, and an ice back. */
		@Nullable
		private BlockState throne(int u, int v, int y, int dy) {
			int tv = throneV();
			int du = Math.abs(u);
			int dv = v - tv;
			// Covers |u| ≤ 5 and dv -4..4 around the throne row; anything else falls through to
			// air.
			if (du > 5 || dv < -4 || dv > 4) {
				return null;
			}
			// dais rising in three steps
			int step = dv <= -3 ? 1 : (dv <= -2 ? 2 : 3);
			if (dy < step) {
				return IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState();
			}
			if (dy == step && dv >= -1 && du <= 4) {
				// The stair on the centre line at dv 1 is the seat that throneSeat() returns.
				if (u == 0 && dv == 1) {
					return IafBlockRegistry.DREAD_STONE_BRICKS_STAIRS.defaultBlockState()
							.setValue(StairBlock.FACING, forwardDir())
							.setValue(StairBlock.HALF, Half.BOTTOM);
				}
				if (du == 1 && dv == 1) {
					return IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState();
				}
				if (du == 3 && dv == 0) {
					return Blocks.SOUL_CAMPFIRE.defaultBlockState()
							.setValue(CampfireBlock.LIT, true);
				}
			}
			if (dv == 2 && du <= 1 && dy > step && dy <= step + 4) {
				return du == 0 ? Blocks.BLUE_ICE.defaultBlockState()
						: IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState();
			}
			// The back rises highest in the middle: du 0 reaches 9 above the step and du 3 only 3,
			// alternating packed and blue ice by column.
			if (dv == 3 && du <= 3 && dy > step && dy <= step + 3 + (3 - du) * 2) {
				return (du % 2 == 0) ? Blocks.PACKED_ICE.defaultBlockState()
						: Blocks.BLUE_ICE.defaultBlockState();
			}
			return null;
		}

		private Direction forwardDir() {
			// The low two bits of facing pick the way the seat stair faces. The spire's toGate
			// uses the reverse of this mapping.
			return switch (facing & 3) {
				case 0 -> Direction.SOUTH;
				case 1 -> Direction.WEST;
				case 2 -> Direction.NORTH;
				default -> Direction.EAST;
			};
		}

		@Override
		protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
			int g = gateY;
			// loot chest beside the throne
			chest(level, chunkBox, random, world(-2, throneV() + 2, g + 3),
					forwardDir().getOpposite(), "iceandfire_fabric:chest/mausoleum_chest");
			// the sleeping queen on her seat, and a guard at the court's center
			BlockPos seat = world(0, throneV() + 1, g + 3);
			// bed is the court centre at floor height. The queen gets it along with her seat; the
			// guard stands on it.
			BlockPos bed = world(0, MIDDLE, g);
			// Each entity is added only in the pass whose chunk box holds its position, so it is
			// not added twice.
			if (chunkBox.isInside(seat)) {
				EntityCryonaAsleep queen = EntityCryonaAsleep.make(level.getLevel(),
						seat, bed, seat.getX() + 0.5D, seat.getY() + 0.5D, seat.getZ() + 0.5D,
						forwardDir().getOpposite().toYRot(), EntitySpawnReason.STRUCTURE);
				if (queen != null) {
					level.addFreshEntity(queen);
				}
			}
			if (chunkBox.isInside(bed)) {
				EntityBlackFrostGuard frost = EntityBlackFrostGuard
						.make(level, random, bed, random.nextFloat() * 360F);
				if (frost != null) {
					level.addFreshEntity(frost);
				}
			}
		}
	}

	/**
	 * The spire: a dark tower in a walled graveyard, with a bone nest, the
	 * dread dead in the yard and ridden dread dragons on the top and in the
	 * nest.
	 */
	public static class Spire extends BuiltPiece {

		/**
		 * MIDDLE is the tower centre's v offset, and YARD the radius of the graveyard. The box
		 * spans u -27..27, v -6..47 and y from 8 below to 34 above the origin.
		 */
		public static final int MIDDLE = 22;
		private static final int YARD = 19;
		private static final int HEIGHT = 24;
		private static final int BLEND = 6;

		private int ground;

		public Spire(int x, int y, int z, int facing, long seed) {
			super(IafStructures.DREAD_SPIRE_PIECE, x, y, z, facing,
					0, 0, seed,
					-(YARD + BLEND + 2), YARD + BLEND + 2, -BLEND,
					MIDDLE + YARD + BLEND + 2,
					y - 8, y + HEIGHT + 10);
		}

		public Spire(CompoundTag tag) {
			super(IafStructures.DREAD_SPIRE_PIECE, tag);
		}

		@Override
		protected int plantClearing() {
			return 8;
		}

		@Override
		protected void column(WorldGenLevel level, int u, int v, int x, int z) {
			ground = groundAt(level, x, z, gateY - 16);
		}

		/**
		 * Mostly deepslate bricks, shading through cracked bricks and blackstone bricks to
		 * deepslate tiles as the noise rises.
		 */
		private BlockState dark(int u, int v, int y) {
			float n = noise(u, v, y, 10);
			return (n < 0.5F ? Blocks.DEEPSLATE_BRICKS
					: n < 0.75F ? Blocks.CRACKED_DEEPSLATE_BRICKS
					: n < 0.92F ? Blocks.POLISHED_BLACKSTONE_BRICKS : Blocks.DEEPSLATE_TILES).defaultBlockState();
		}

		/** Tower radius at a height: tapering upwards, widened at the top. */
		private static double radius(int dy) {
			// The top floor (dy 23) and everything above it use 6.5. Below that the tower tapers
			// from 5.2 at dy 0 to about 2.78 at dy 22.
			if (dy >= HEIGHT - 1) {
				return 6.5;
			}
			return 5.2 - dy * 0.11;
		}

		private Direction toGate() {
			// Ladders face this way, which is the reverse of the throne's forwardDir mapping.
			return switch (facing & 3) {
				case 0 -> Direction.NORTH;
				case 1 -> Direction.EAST;
				case 2 -> Direction.SOUTH;
				default -> Direction.WEST;
			};
		}

		@Nullable
		@Override
		protected BlockState at(WorldGenLevel level, int u, int v, int y) {
			int g = gateY;
			int dv = v - MIDDLE;
			double r = Math.sqrt(u * u + dv * dv);
			// Beyond the yard radius, a six-block skirt eases from floor level to the ground, the
			// same way as the throne's, in podzol over dirt.
			if (r > YARD + BLEND) {
				return null;
			}
			if (r > YARD) {
				double t = (r - YARD) / (double) BLEND;
				t = t * t * (3 - 2 * t);
				int target = (int) Math.round((g - 1) * (1 - t) + ground * t);
				if (y == target) {
					return Blocks.PODZOL.defaultBlockState();
				}
				if (y < target) {
					return y > ground && y > g - 10 ? Blocks.DIRT.defaultBlockState() : null;
				}
				return y <= Math.max(ground, g + 2) ? Blocks.AIR.defaultBlockState() : null;
			}
			if (y < g - 6) {
				return null;
			}
			int dy = y - g;
			// the tower, its door on the gate side and a battlement at the top
			double rr = radius(Math.max(0, dy));
			if (dy >= -1 && dy <= HEIGHT + 1 && r <= rr) {
				if (dy == HEIGHT - 1) {
					// The top floor leaves the ladder column open at the ladder's spot and rims
					// its edge with bone.
					if (u == 0 && dv == -1) {
						return Blocks.LADDER.defaultBlockState()
								.setValue(LadderBlock.FACING, toGate());
					}
					return r > rr - 1.2 ? Blocks.BONE_BLOCK.defaultBlockState()
							: Blocks.POLISHED_BLACKSTONE.defaultBlockState();
				}
				if (dy == HEIGHT) {
					// Battlements alternate wall and air on the outer edge of the widened top.
					return r > rr - 0.8
							? ((u + dv & 1) == 0
							? Blocks.POLISHED_BLACKSTONE_BRICK_WALL.defaultBlockState()
							: Blocks.AIR.defaultBlockState()) : Blocks.AIR.defaultBlockState();
				}
				if (dy >= HEIGHT) {
					return Blocks.AIR.defaultBlockState();
				}
				// doorway, three tall, on the gate side
				if (u == 0 && dv <= -3 && dy >= 0 && dy <= 2) {
					return dy == 0 ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
							: Blocks.AIR.defaultBlockState();
				}
				// solid core column with a ladder on its gate side
				if (u == 0 && dv == 0) {
					return dark(u, v, y);
				}
				// The ladder runs from dy 1 up, against the core column on its gate side.
				if (u == 0 && dv == -1 && dy > 0) {
					return Blocks.LADDER.defaultBlockState()
							.setValue(LadderBlock.FACING, toGate());
				}
				// walls: chiseled courses and lanterns
				boolean wall = r > rr - 1.3;
				if (wall) {
					// Lanterns sit on the u and v axes at dy 3, 9, 15 and 21, and chiseled courses
					// every sixth layer.
					if (dy % 6 == 3 && (u == 0 || dv == 0)) {
						return Blocks.SOUL_LANTERN.defaultBlockState();
					}
					return dy % 6 == 0 ? IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState()
							: dark(u, v, y);
				}
				// a floor every six blocks, leaving the ladder free
				if (dy % 6 == 0 && !(u == 0 && dv == -1 && dy > 0)) {
					return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
				}
				return Blocks.AIR.defaultBlockState();
			}
			// Clears the strip in front of the door out to r 5.7, where the tapered wall no longer
			// covers it.
			if (u == 0 && dv < 0 && dv >= -6 && dy >= 0 && dy <= 2 && r <= radius(0) + 0.5) {
				return Blocks.AIR.defaultBlockState();
			}
			// the yard ground
			if (y < g - 1) {
				return Blocks.DIRT.defaultBlockState();
			}
			if (y == g - 1) {
				float n = noise(u, v, y, 11);
				return (n < 0.4F ? Blocks.PODZOL : n < 0.7F ? Blocks.COARSE_DIRT
						: n < 0.85F ? Blocks.SOUL_SOIL : Blocks.GRAVEL).defaultBlockState();
			}
			// low, uneven wall around the yard, open at the gate
			if (r > 17.5) {
				// The wall top rises between one and a few blocks above the floor, following
				// smoothed noise.
				int top = g + 1 + (int) (smooth(u, v, 3, 12) * 4);
				// The gate gap is five wide, on the origin side, and cleared up to g+6.
				if (Math.abs(u) <= 2 && dv < 0) {
					return y <= g + 6 ? Blocks.AIR.defaultBlockState() : null;
				}
				return y <= top ? dark(u, v, y) : (y <= g + 8 ? Blocks.AIR.defaultBlockState() : null);
			}
			// the nest: a ring of bone blocks
			int nu = u - NEST[0];
			int nv = v - NEST[1];
			double nr = Math.sqrt(nu * nu + nv * nv);
			if (nr <= 5) {
				// A solid bone ring sits at the floor for nr > 3.8, with a broken second layer for
				// nr > 4.2 where the noise falls below 0.4.
				if (dy == 0 && nr > 3.8) {
					return Blocks.BONE_BLOCK.defaultBlockState();
				}
				if (dy == 1 && nr > 4.2 && noise(u, v, y, 13) < 0.4F) {
					return Blocks.BONE_BLOCK.defaultBlockState();
				}
				return y <= g + 10 ? Blocks.AIR.defaultBlockState() : null;
			}
			// skulls on posts in the grave ground outside the nest
			if (dy <= 1 && Math.floorMod(u, 4) == 0 && Math.floorMod(v, 5) == 0
					&& r > 8 && noise(u, v, 0, 14) < 0.6F) {
				if (dy == 0) {
					return Blocks.MOSSY_STONE_BRICK_WALL.defaultBlockState();
				}
				return Blocks.SKELETON_SKULL.defaultBlockState()
						.setValue(SkullBlock.ROTATION,
								(int) (noise(u, v, y, 15) * 16));
			}
			if (dy == 0 && noise(u, v, y, 16) < 0.08F) {
				// a scatter of dead bushes and cobwebs
				return noise(u, v, y, 17) < 0.5F ? Blocks.DEAD_BUSH.defaultBlockState()
						: Blocks.COBWEB.defaultBlockState();
			}
			// scattered dread torches between the graves
			if (dy == 0 && Math.floorMod(u * 5 + v * 3, 23) == 0) {
				return IafBlockRegistry.DREAD_TORCH.defaultBlockState();
			}
			return y <= g + 10 ? Blocks.AIR.defaultBlockState() : null;
		}

		/**
		 * Local u and v of the bone nest's centre.
		 */
		static final int[] NEST = {11, 31};

		@Override
		protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
			int g = gateY;
			// a ridden dragon on the tower top
			BlockPos perch = world(0, MIDDLE, g + HEIGHT);
			if (chunkBox.isInside(perch)) {
				ridden(level, random, perch, 80 + random.nextInt(10));
			}
			// and a younger one in the nest
			BlockPos nest = world(NEST[0], NEST[1], g + 1);
			if (chunkBox.isInside(nest)) {
				ridden(level, random, nest, 55 + random.nextInt(10));
			}
			// Each pair is a u, v offset. Even entries spawn thralls and odd ones ghouls.
			int[][] dead = {{-8, 16}, {8, 14}, {-12, 28}, {-4, 34}};
			for (int i = 0; i < dead.length; i++) {
				spawn(level, chunkBox, i % 2 == 0 ? IafEntityRegistry.DREAD_THRALL
						: IafEntityRegistry.DREAD_GHOUL, world(dead[i][0], dead[i][1], g));
			}
			spawn(level, chunkBox, IafEntityRegistry.DREAD_LICH, world(0, YARD - 5, g));
			spawn(level, chunkBox, IafEntityRegistry.DREAD_KNIGHT, world(-6, HEIGHT, g));
			spawn(level, chunkBox, IafEntityRegistry.DREAD_KNIGHT, world(6, HEIGHT - 5, g));
			// The chest sits beside the core on the ground floor, always facing south whatever the
			// piece's facing.
			chest(level, chunkBox, random, world(-1, MIDDLE, g + 1), Direction.SOUTH,
					"iceandfire_fabric:chest/graveyard");
		}

		private void spawn(WorldGenLevel level, BoundingBox chunkBox,
				EntityType<? extends EntityDreadMob> type, BlockPos pos) {
			// As with chest(), only the pass for the mob's own chunk creates it.
			if (!chunkBox.isInside(pos)) {
				return;
			}
			EntityDreadMob mob = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
			if (mob != null) {
				mob.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, level.getRandom().nextFloat() * 360F, 0F);
				// finalizeSpawn gets the local difficulty at the spawn block before the mob is
				// made persistent and added.
				mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.STRUCTURE, null);
				mob.setPersistenceRequired();
				level.addFreshEntity(mob);
			}
		}

		private void ridden(WorldGenLevel level, RandomSource random, BlockPos pos, int age) {
			// Spire dragons always use the plain dread look, never black frost.
			EntityDragonBase dragon = DreadPieces.dreadDragon(level, random, pos, age, false);
			if (dragon == null) {
				return;
			}
			dragon.setCommand(1);
			// The dragon is only added to the level after the riders are set up.
			DragonRiders.mount(dragon, 3);
			level.addFreshEntity(dragon);
		}
	}
}
