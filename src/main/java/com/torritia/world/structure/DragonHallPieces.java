/*
 * Builds an underground dragon lair as a chain of structure pieces. It starts with a ruined castle
 * at the gate level and a stair from the keep down to a forge hall with side rooms. A bridged
 * chasm then slopes down to a vaulted arena that holds the hoard and a dragon. Each piece answers
 * per-cell at() queries in its local (u, v, y) frame with a block state or null, and some also
 * place chests, beds, fluid ticks or the dragon in decorate(), limited to the chunk box. HallPiece
 * derives every floor height from gateY and the depth parameter, so neighbouring pieces meet: the
 * stair ends at the forge floor, and the bridge runs from the forge floor to the arena floor.
 */
package com.torritia.world.structure;

import com.torritia.block.BlockGoldPile;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityDragonBase;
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
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.material.Fluids;

import org.jspecify.annotations.Nullable;

/**
 * The rooms of a dragon hall and the shared block palette they are built from.
 *
 * <p>Each piece works in a local frame: u runs across the hall, v runs inward from the gate
 * and y is absolute. A piece's kind encodes the dragon type ({@code kind % 3}) and the castle
 * style ({@code kind / 3}).
 */
public final class DragonHallPieces {

	/** Spans and positions on the local grid. */
	public static final int CASTLE_HALF = 30;
	/**
	 * Far edge of the curtain wall; the corner towers sit at (±CASTLE_HALF, 0) and (±CASTLE_HALF,
	 * CASTLE_END).
	 */
	public static final int CASTLE_END = 60;
	public static final int KEEP_HALF = 16;
	/**
	 * The keep spans v 33 to 59, with its front and back walls each two blocks thick.
	 */
	public static final int KEEP_V0 = 33;
	public static final int KEEP_V1 = 59;
	/**
	 * The stairwell starts at v 37, is open to the sky up to v 52 and is roofed from there until
	 * it reaches the forge.
	 */
	public static final int STAIR_V0 = 37;
	public static final int STAIR_OPEN_V1 = 52;
	/** How far the forge floor lies below the gate level. */
	public static final int FORGE_DROP = 21;
	/**
	 * The forge hall runs from v 62 to v 100; the stair's last rows overlap its start.
	 */
	public static final int FORGE_V0 = 62;
	public static final int FORGE_V1 = 100;
	/**
	 * The arena runs from v 150 to 238 and is 46 blocks to each side of the centre line.
	 */
	public static final int ARENA_V0 = 150;
	public static final int ARENA_V1 = 238;
	public static final int ARENA_HALF = 46;
	/**
	 * Centre of the treasure mound and dais on the v axis.
	 */
	public static final int HOARD_V = 210;
	/**
	 * Vault height above the arena floor at the side walls (24) and on the centre line (42).
	 */
	public static final int VAULT_SIDE = 24;
	public static final int VAULT_TOP = 42;
	/**
	 * The chasm is 24 blocks to each side and its roof stands 22 blocks above the bridge deck.
	 */
	public static final int CHASM_HALF = 24;
	public static final int CHASM_ROOF = 22;

	public static final int MIDDLE = 114;

	public static final int MIN_DEPTH = 58;
	public static final int MAX_DEPTH = 70;

	/**
	 * Centre rows of the forge's two pairs of side rooms, one room on each side of the hall per
	 * row.
	 */
	private static final int[] ROOMS_V = {74, 90};

	private DragonHallPieces() {}

	/**
	 * Shared base for the lair pieces: derives dragon type, style and floor heights from fields of
	 * BuiltPiece, and supplies the block palette every room draws from.
	 */
	abstract static class HallPiece extends BuiltPiece {

		HallPiece(StructurePieceType type, int x, int y, int z, int facing, int kind,
				int depth, long seed, int uMin, int uMax, int vMin, int vMax, int yMin, int yMax) {
			super(type, x, y, z, facing, kind, depth, seed, uMin, uMax, vMin, vMax, yMin, yMax);
		}

		HallPiece(StructurePieceType type, CompoundTag tag) {
			super(type, tag);
		}

		/** Dragon type (0 fire, 1 ice, 2 lightning), taken from the piece's kind. */
		int dragon() {
			return kind % 3;
		}

		int style() {
			// Style 1 selects the cold palette (spruce and packed ice), 2 selects sandstone, and
			// any other value the mossy stone default.
			return kind / 3;
		}

		/** Forge floor level, below the gate. */
		int forgeFloor() {
			return gateY - FORGE_DROP;
		}

		/** Arena floor level, the piece's depth below the gate. */
		int arenaFloor() {
			return gateY - param;
		}

		/** Stair floor at v, descending up to 20 blocks below the gate. */
		int stairFloor(int v) {
			// The floor drops 0.8 blocks per row past STAIR_V0. At v 37 it is gateY - 1; at v 50
			// it is 13 * 0.8 = 10.4, rounded to 10, giving gateY - 11. From v 62 on it is clamped
			// at gateY - 21, which equals forgeFloor(), so the stair lands on the forge floor.
			return gateY - 1 - Math.min(20, (int) Math.round(Math.max(0, v - STAIR_V0) * 0.8));
		}

		/** Bridge floor at v, sloping from the forge floor down to the arena floor. */
		int bridgeFloor(int v) {
			// t rises from 0 at FORGE_V1 to 1 fifty rows later at ARENA_V0. With a depth of 64,
			// the drop from gateY - 21 to gateY - 64 is 43; at v 125, t is 0.5 and the floor is
			// gateY - 21 - round(21.5) = gateY - 43.
			double t = Math.max(0.0, Math.min(1.0, (v - FORGE_V1) / 50.0));
			return forgeFloor() - (int) Math.round(t * (forgeFloor() - arenaFloor()));
		}

		int chasmBottom() {
			// The chasm's bed lies 14 below the arena floor at every v, not following the sloping
			// bridge.
			return arenaFloor() - 14;
		}

		/** World direction for the piece's facing. */
		Direction forward() {
			// Only the low two bits of facing count, so 4 behaves like 0.
			return switch (facing & 3) {
				case 0 -> Direction.SOUTH;
				case 1 -> Direction.WEST;
				case 2 -> Direction.NORTH;
				default -> Direction.EAST;
			};
		}

		Direction right() {
			// Counter-clockwise of forward: for a SOUTH-facing piece this is EAST.
			return forward().getCounterClockWise();
		}

		// ---- block palette ----

		BlockState castleStone(int u, int v, int y) {
			// A noise value salted with 1 is split by thresholds. For style 0, a value of 0.6
			// falls between 0.5 and 0.72 and gives mossy stone bricks.
			float n = noise(u, v, y, 1);
			return (switch (style()) {
				case 1 -> n < 0.55F ? Blocks.STONE_BRICKS : n < 0.8F ? Blocks.CRACKED_STONE_BRICKS
						: n < 0.9F ? Blocks.PACKED_ICE : Blocks.ANDESITE;
				case 2 -> n < 0.55F ? Blocks.CUT_SANDSTONE : n < 0.8F ? Blocks.SANDSTONE
						: n < 0.92F ? Blocks.SMOOTH_SANDSTONE : Blocks.CHISELED_SANDSTONE;
				default -> n < 0.5F ? Blocks.STONE_BRICKS : n < 0.72F ? Blocks.MOSSY_STONE_BRICKS
						: n < 0.9F ? Blocks.CRACKED_STONE_BRICKS : Blocks.ANDESITE;
			}).defaultBlockState();
		}

		BlockState castleFloor(int u, int v, int y) {
			// Salt 2 keeps the floor pattern independent of the wall pattern at the same cell.
			float n = noise(u, v, y, 2);
			return (switch (style()) {
				case 1 -> n < 0.4F ? Blocks.STONE_BRICKS : n < 0.7F ? Blocks.GRAVEL
						: n < 0.85F ? Blocks.PACKED_ICE : Blocks.COBBLESTONE;
				case 2 -> n < 0.5F ? Blocks.SMOOTH_SANDSTONE : n < 0.8F ? Blocks.SAND : Blocks.CUT_SANDSTONE;
				default -> n < 0.35F ? Blocks.STONE_BRICKS : n < 0.55F ? Blocks.COBBLESTONE
						: n < 0.75F ? Blocks.GRAVEL : n < 0.9F ? Blocks.MOSSY_COBBLESTONE : Blocks.COARSE_DIRT;
			}).defaultBlockState();
		}

		BlockState castleWood() {
			return (style() == 1 ? Blocks.SPRUCE_LOG : style() == 2 ? Blocks.STRIPPED_ACACIA_LOG
					: Blocks.DARK_OAK_LOG).defaultBlockState();
		}

		Block castleStairs() {
			return style() == 2 ? Blocks.SANDSTONE_STAIRS : Blocks.STONE_BRICK_STAIRS;
		}

		Block roofStairs() {
			return style() == 1 ? Blocks.SPRUCE_STAIRS
					: style() == 2 ? Blocks.RED_SANDSTONE_STAIRS : Blocks.DARK_OAK_STAIRS;
		}

		BlockState castleWall() {
			return (style() == 2 ? Blocks.SANDSTONE_WALL : Blocks.STONE_BRICK_WALL).defaultBlockState();
		}

		BlockState deepWall(int u, int v, int y) {
			// Keyed on the dragon type rather than the style, so the buried pieces match the
			// dragon while the castle above follows the style.
			float n = noise(u, v, y, 3);
			return (switch (dragon()) {
				case 1 -> n < 0.55F ? Blocks.STONE_BRICKS : n < 0.75F ? Blocks.CRACKED_STONE_BRICKS
						: n < 0.9F ? Blocks.PACKED_ICE : Blocks.BLUE_ICE;
				case 2 -> n < 0.55F ? Blocks.DEEPSLATE_BRICKS : n < 0.8F ? Blocks.CRACKED_DEEPSLATE_BRICKS
						: Blocks.DEEPSLATE_TILES;
				default -> n < 0.5F ? Blocks.POLISHED_BLACKSTONE_BRICKS
						: n < 0.75F ? Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS
						: n < 0.93F ? Blocks.BLACKSTONE : Blocks.GILDED_BLACKSTONE;
			}).defaultBlockState();
		}

		BlockState deepFloor(int u, int v, int y) {
			// Makes a 2x2 checkerboard: check is true when u and v fall in the same half of their
			// period of 4. (0,0) and (2,2) are true, (2,0) is false. floorMod keeps negative u on
			// the same grid, so u = -1 counts as 3.
			boolean check = (Math.floorMod(u, 4) < 2) == (Math.floorMod(v, 4) < 2);
			return (switch (dragon()) {
				case 1 -> check ? Blocks.POLISHED_DIORITE : Blocks.PACKED_ICE;
				case 2 -> check ? Blocks.POLISHED_DEEPSLATE : Blocks.DEEPSLATE_TILES;
				default -> check ? Blocks.POLISHED_BLACKSTONE : Blocks.POLISHED_BASALT;
			}).defaultBlockState();
		}

		BlockState deepPillar() {
			// Deepslate and basalt are pillar blocks and are set upright; quartz uses its default
			// state.
			return switch (dragon()) {
				case 1 -> Blocks.QUARTZ_PILLAR.defaultBlockState();
				case 2 -> Blocks.DEEPSLATE.defaultBlockState().setValue(
						RotatedPillarBlock.AXIS, Direction.Axis.Y);
				default -> Blocks.POLISHED_BASALT.defaultBlockState().setValue(
						RotatedPillarBlock.AXIS, Direction.Axis.Y);
			};
		}

		BlockState deepTrim() {
			return switch (dragon()) {
				case 1 -> Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
				case 2 -> Blocks.CHISELED_DEEPSLATE.defaultBlockState();
				default -> Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
			};
		}

		BlockState deepRail() {
			return switch (dragon()) {
				case 1 -> Blocks.STONE_BRICK_WALL.defaultBlockState();
				case 2 -> Blocks.DEEPSLATE_BRICK_WALL.defaultBlockState();
				default -> Blocks.POLISHED_BLACKSTONE_BRICK_WALL.defaultBlockState();
			};
		}

		BlockState channel() {
			// The element laid in floor channels and the arena's far pool: blue ice, water or
			// lava.
			return switch (dragon()) {
				case 1 -> Blocks.BLUE_ICE.defaultBlockState();
				case 2 -> Blocks.WATER.defaultBlockState();
				default -> Blocks.LAVA.defaultBlockState();
			};
		}

		BlockState lantern(boolean hanging) {
			return (dragon() == 1 ? Blocks.SOUL_LANTERN : Blocks.LANTERN).defaultBlockState()
					.setValue(LanternBlock.HANGING, hanging);
		}

		BlockState brazier() {
			// Lit soul campfire for ice dragons, lit campfire otherwise.
			return (dragon() == 1 ? Blocks.SOUL_CAMPFIRE : Blocks.CAMPFIRE).defaultBlockState()
					.setValue(CampfireBlock.LIT, true);
		}

		BlockState chain() {
			return Blocks.IRON_CHAIN.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
		}

		Block treasure() {
			return switch (dragon()) {
				case 1 -> IafBlockRegistry.SILVER_BLOCK;
				case 2 -> Blocks.COPPER_BLOCK.waxed().unaffected();
				default -> Blocks.GOLD_BLOCK;
			};
		}

		/**
		 * Element pile matching the dragon type.
		 */
		BlockState pile(int layers) {
			Block pile = switch (dragon()) {
				case 1 -> IafBlockRegistry.SILVER_PILE;
				case 2 -> IafBlockRegistry.COPPER_PILE;
				default -> IafBlockRegistry.GOLD_PILE;
			};
			// Layers are clamped to 1..7: pile(9) gives 7 and pile(0) gives 1.
			return pile.defaultBlockState().setValue(BlockGoldPile.LAYERS, Math.max(1, Math.min(7, layers)));
		}

		String dragonName() {
			// Forms part of the hoard chest loot table name in Arena.decorate.
			return switch (dragon()) {
				case 1 -> "ice";
				case 2 -> "lightning";
				default -> "fire";
			};
		}

		void chest(WorldGenLevel level, BoundingBox chunkBox, RandomSource random,
				BlockPos pos, Direction facing, String loot) {
			// Only writes inside the chunk being generated, so a piece that spans several chunks
			// places each chest once, from the chunk that holds it.
			if (!chunkBox.isInside(pos)) {
				return;
			}

			// Flag 2 is the vanilla update-clients flag, which sets the block without updating
			// neighbours.
			level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, facing), 2);
			if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
				// Each chest gets its own loot seed drawn from the piece's random source.
				chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(loot)), random.nextLong());
			}
		}
	}

	/**
	 * The surface castle: corner and gate towers, a curtain wall, courtyard, ruined hall and keep,
	 * plus an apron of blended ground around them.
	 */
	public static class Castle extends HallPiece {

		private static final int BLEND = 7;

		/**
		 * Ground height of the column last passed to column(). apron() reads it, so column() must
		 * run for a column before at() is asked for cells in that column.
		 */
		private int ground;

		public Castle(int x, int y, int z, int facing, int kind, int depth, long seed) {
			// The bounds reach 13 blocks beyond the walls on every side for the apron, from 8
			// below the gate to 30 above it.
			super(IafStructures.KEEP_CASTLE, x, y, z, facing, kind, depth, seed,
					-CASTLE_HALF - 13, CASTLE_HALF + 13, -13, CASTLE_END + 13,
					y - 8, y + CASTLE_END - 30);
		}

		public Castle(CompoundTag tag) {
			super(IafStructures.KEEP_CASTLE, tag);
		}

		@Override
		protected int plantClearing() {
			return 8;
		}

		@Override
		protected boolean keptOpen(WorldGenLevel level, int u, int v, int y) {
			// Nothing below the gate counts. Above it, only cells inside the walls or in a tower
			// footprint count, and only where at() produces air.
			if (y < gateY) {
				return false;
			}

			int au = Math.abs(u);
			boolean tower = au >= 4 && au <= 10 && v >= -3 && v <= 3;
			for (int[] t : new int[][]{{-CASTLE_HALF, 0}, {CASTLE_HALF, 0},
					{-CASTLE_HALF, CASTLE_END}, {CASTLE_HALF, CASTLE_END}}) {
				int du = u - t[0];
				int dv = v - t[1];
				// The corner-tower test: du² + dv² <= 31 is a radius of about 5.6, so (5, 2) with
				// 29 is inside and (5, 3) with 34 is outside.
				tower = tower || du * du + dv * dv <= 31;
			}

			if (!tower && (au > CASTLE_HALF || v < 0 || v > CASTLE_END)) {
				return false;
			}

			BlockState state = at(level, u, v, y);
			return state != null && state.isAir();
		}

		/** Records the ground level of this column, below logs and replaceable blocks. */
		@Override
		protected void column(WorldGenLevel level, int u, int v, int x, int z) {
			// Starts at the highest motion-blocking block, ignoring leaves, then steps down
			// through logs and replaceable blocks such as plants. It stops no lower than 16 below
			// the gate.
			int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
			BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);
			while (top > gateY - 16 && (level.getBlockState(pos).is(BlockTags.LOGS)
					|| level.getBlockState(pos).canBeReplaced())) {
				top--;
				pos.setY(top);
			}

			ground = top;
		}

		@Override
		protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
			// Dispatch order matters: the round towers are tested first, so they override the
			// curtain corners, and the gate towers override the front wall. Inside the walls,
			// keep, ruined hall and courtyard are tested in turn; the two-block ring at the wall
			// edge is curtain, and anything beyond it is apron.
			int au = Math.abs(u);
			for (int[] t : new int[][]{{-CASTLE_HALF, 0}, {CASTLE_HALF, 0},
					{-CASTLE_HALF, CASTLE_END}, {CASTLE_HALF, CASTLE_END}}) {
				int du = u - t[0];
				int dv = v - t[1];
				if (du * du + dv * dv <= 31) {
					return roundTower(du, dv, y, u, v);
				}
			}

			// The gate towers stand 4 to 10 blocks off the centre line and are centred at |u| 7,
			// so gateTower gets du from -3 to 3.
			if (au >= 4 && au <= 10 && v >= -3 && v <= 3) {
				return gateTower(au - 7, v, y, u);
			}

			if (au <= CASTLE_HALF && v >= 0 && v <= CASTLE_END) {
				if (au < CASTLE_HALF - 1 && v > 1 && v < CASTLE_END - 1) {
					if (au <= KEEP_HALF + 4 && v >= KEEP_V0 && v <= KEEP_V1) {
						return keep(u, v, y, au);
					}
					if (au >= 19 && au <= CASTLE_HALF - 2 && v >= 6 && v <= 28) {
						return ruinedHall(u, v, y, au);
					}
					return courtyard(u, v, y, au);
				}

				return curtain(u, v, y, au);
			}

			return apron(u, v, y);
		}

		/** Ground around the castle, blending from the gate level out to the natural ground. */
		private @Nullable BlockState apron(int u, int v, int y) {
			int g = gateY;
			// Distance beyond the wall rectangle, the largest overshoot along any side, negative
			// inside. At u 35, v 20 it is 5; beyond 10 the apron leaves the cell alone.
			int out = Math.max(Math.max(Math.abs(u) - CASTLE_HALF, -v), v - CASTLE_END);
			if (out > 10) {
				return null;
			}

			int target;
			// Within 3 of the walls the ground sits flush at gateY - 1.
			if (out <= 3) {
				target = g - 1;
			} else {
				// Smoothstep over distances 3 to 11. At out = 7, t = 0.5, so the target is halfway
				// between gateY - 1 and the natural ground. At out = 10, t reaches about 0.96,
				// just short of the natural ground.
				double t = (out - 3) / 8.0;
				t = t * t * (3.0 - 2.0 * t);
				target = (int) Math.round((g - 1) * (1.0 - t) + ground * t);
			}

			if (y == target) {
				return out <= 3 && noise(u, v, y, 4) < 0.3F
						? castleFloor(u, v, y) : surface();
			}

			if (y < target) {
				// Fills under the target only down to the natural ground and no deeper than gateY
				// - 10, so the apron is raised with soil where the land is low.
				return y > ground && y > g - 10 ? (style() == 2 ? Blocks.SANDSTONE : Blocks.DIRT).defaultBlockState() : null;
			}

			// Scattered single stones lie just outside the walls where the smoothed noise is high.
			if (y == target + 1 && out <= 3 && smooth(u, v, 3.0, 5) > 0.72F) {
				return castleStone(u, v, y);
			}

			// Clears everything above the target up to the higher of the natural ground and gateY
			// + 2, cutting the apron into higher land.
			return y <= Math.max(ground, g + 2) ? Blocks.AIR.defaultBlockState() : null;
		}

		private BlockState surface() {
			return (style() == 2 ? Blocks.SAND : Blocks.GRASS_BLOCK).defaultBlockState();
		}

		private int wallTop(int u, int v) {
			// The wall rises to gateY + 6 plus up to six times a smoothed noise value, so heights
			// vary gradually along the wall.
			int top = gateY + 6 + (int) (smooth(u * 0.7 + v * 0.7, u - v, 5.0, 6) * 6.0F);
			// Low breaches in the wall.
			if (smooth(u + v * 1.3, v - u * 0.4, 8.0, 7) < 0.16F) {
				top = gateY + 1 + (int) (noise(u, v, 0, 8) * 2.0F);
			}

			return top;
		}

		/**
		 * A solid foundation from gateY - 6 to gateY - 1 and a hollow core of radius 3.4. Above
		 * top the cell is cleared up to gateY + 22, so the tower is not buried.
		 */
		private @Nullable BlockState roundTower(int du, int dv, int y, int u, int v) {
			int g = gateY;
			double r = Math.sqrt(du * du + dv * dv);
			if (y < g - 6) {
				return null;
			}

			if (y < g) {
				return castleStone(u, v, y);
			}

			// Tower height is gateY + 13 plus up to 5 from smoothed noise.
			int top = g + 13 + (int) (smooth(du + u, dv + v, 3.0, 9) * 5.0F);
			if (r < 3.4) {
				// Hollow inside, with holed wooden floors at two levels.
				if (y == g + 5 || y == g + 10) {
					return noise(u, v, y, 10) < 0.25F ? Blocks.AIR.defaultBlockState() : castleWood();
				}

				return y <= g + 22 ? Blocks.AIR.defaultBlockState() : null;
			}

			if (y > top) {
				return y <= g + 22 ? Blocks.AIR.defaultBlockState() : null;
			}

			// Arrow slits every fifth level (dy 3, 8, 13) on the two axes through the tower
			// centre, plus random gaps above dy 2.
			boolean slit = (y - g) % 5 == 3 && (du == 0 || dv == 0);
			return slit || (y > g + 2 && noise(u, v, y, 11) < 0.04F)
					? Blocks.AIR.defaultBlockState() : castleStone(u, v, y);
		}

		private @Nullable BlockState gateTower(int du, int v, int y, int u) {
			int g = gateY;
			if (y < g - 6) {
				return null;
			}

			if (y < g) {
				return castleStone(u, v, y);
			}

			// Only the 7x7 ring is masonry; the inside is hollow, with a wooden floor at dy 6.
			boolean edge = Math.abs(du) == 3 || Math.abs(v) == 3;
			int top = g + 12 + (int) (smooth(u, v, 3.0, 12) * 3.0F);
			if (!edge) {
				if (y == g + 6) {
					return castleWood();
				}

				return y <= g + 20 ? Blocks.AIR.defaultBlockState() : null;
			}

			if (y > top) {
				// Merlons on alternate cells, and only on towers that reach at least gateY + 13.
				if (y == top + 1 && ((u + v) & 1) == 0 && top >= g + 13) {
					return castleWall();
				}

				return y <= g + 20 ? Blocks.AIR.defaultBlockState() : null;
			}

			return (y - g) % 5 == 3 && (du == 0 || v == 0)
					? Blocks.AIR.defaultBlockState() : castleStone(u, v, y);
		}

		private @Nullable BlockState curtain(int u, int v, int y, int au) {
			int g = gateY;
			if (y < g - 6) {
				return null;
			}

			if (y < g) {
				return castleStone(u, v, y);
			}

			// The gate passage is 7 wide and 2 deep. The arch is 6 high in the middle three
			// columns, 5 at |u| 2 and 4 at |u| 3. A row of bars sits just under the stone, on the
			// inner row v = 1.
			if (v <= 1 && au <= 3) {
				// The gate passage, with iron bars under the arch.
				int arch = au <= 1 ? g + 6 : au == 2 ? g + 5 : g + 4;
				if (y <= arch) {
					return Blocks.AIR.defaultBlockState();
				}

				if (y == arch + 1 && v == 1) {
					return Blocks.IRON_BARS.defaultBlockState();
				}

				return y <= g + 10 ? castleStone(u, v, y)
						: y <= g + 16 ? Blocks.AIR.defaultBlockState() : null;
			}

			int top = wallTop(u, v);
			if (y > top) {
				// Merlons only on the outer faces of the wall, on alternate cells and where the
				// wall reaches gateY + 9.
				if (y == top + 1 && top >= g + 9 && ((u + v) & 1) == 0
						&& (au == CASTLE_HALF || v == 0 || v == CASTLE_END)) {
					return castleWall();
				}

				return y <= g + 16 ? Blocks.AIR.defaultBlockState() : null;
			}

			if (y > g + 2 && noise(u, v, y, 13) < 0.035F) {
				return Blocks.AIR.defaultBlockState();
			}

			return castleStone(u, v, y);
		}

		/**
		 * The open courtyard: its floor, a well, skull-topped plinths, rubble, and scattered
		 * bones and plants.
		 */
		private @Nullable BlockState courtyard(int u, int v, int y, int au) {
			int g = gateY;
			if (y < g - 6) {
				return null;
			}

			// Dirt or sandstone from gateY - 6 to gateY - 2. The top layer is paved stone on the
			// three-wide path from the gate to the keep and mixed floor elsewhere.
			if (y < g - 1) {
				return (style() == 2 ? Blocks.SANDSTONE : Blocks.DIRT).defaultBlockState();
			}

			if (y == g - 1) {
				return au <= 2 && v < KEEP_V0 ? castleStone(u, v, y) : castleFloor(u, v, y);
			}

			int dy = y - g;
			// A well with corner posts and a crossbeam.
			int wu = u + 10;
			int wv = v - 18;
			if (Math.abs(wu) <= 2 && Math.abs(wv) <= 2) {
				boolean ring = Math.abs(wu) == 2 || Math.abs(wv) == 2;
				if (dy == 0) {
					return ring ? castleStone(u, v, y) : Blocks.AIR.defaultBlockState();
				}

				if (Math.abs(wu) == 2 && Math.abs(wv) == 2 && dy <= 3) {
					return castleWood();
				}

				if (dy == 4 && wu == 0) {
					// The beam runs along the v direction, so it takes the axis of forward().
					return castleWood().setValue(RotatedPillarBlock.AXIS, forward().getAxis());
				}
			}

			// Plinths with skulls on either side of the path.
			for (int side : new int[]{-1, 1}) {
				// The plinths stand at u ±5, v 27. The left one has a stone block at dy 1 and its
				// skull at dy 2; the right one has its skull directly at dy 1. Rotations 4 and 12
				// are half a turn apart out of 16, so the two skulls face opposite ways.
				if (u == side * 5 && v == 27) {
					if (dy == 0) {
						return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
					}

					if (dy == 1 && side < 0) {
						return castleStone(u, v, y);
					}

					if ((dy == (side < 0 ? 2 : 1))) {
						return Blocks.SKELETON_SKULL.defaultBlockState().setValue(
								SkullBlock.ROTATION, side < 0 ? 4 : 12);
					}
				}
			}

			// Rubble heaps.
			float heap = smooth(u, v, 3.0, 14);
			// Heaps stay off the central path: one layer where heap > 0.7, and a second layer
			// where heap > 0.82.
			if (au > 3 && heap > 0.7F && dy <= (heap > 0.82F ? 1 : 0)) {
				return castleStone(u, v, y);
			}

			if (dy == 0 && au > 3) {
				float n = noise(u, v, y, 15);
				if (n < 0.04F) {
					return Blocks.BONE_BLOCK.defaultBlockState();
				}

				// Noise from 0.04 to 0.18 gives plants. Style 1 leaves the cell as air, style 2
				// uses a dead bush, and the default splits grass below 0.12 from fern above.
				if (n < 0.18F) {
					return switch (style()) {
						case 1 -> Blocks.AIR.defaultBlockState();
						case 2 -> Blocks.DEAD_BUSH.defaultBlockState();
						default -> n < 0.12F ? Blocks.SHORT_GRASS.defaultBlockState() : Blocks.FERN.defaultBlockState();
					};
				}
			}

			return y <= g + 18 ? Blocks.AIR.defaultBlockState() : null;
		}

		/** A roofless ruined hall beside the courtyard. */
		private @Nullable BlockState ruinedHall(int u, int v, int y, int au) {
			int g = gateY;
			if (y < g - 1) {
				return y < g - 6 ? null : castleStone(u, v, y);
			}

			if (y == g - 1) {
				return castleFloor(u, v, y);
			}

			// The hall's walls trace the rectangle |u| 19..28, v 6..28. Their height varies from
			// gateY + 1 to gateY + 6 by smoothed noise.
			boolean wall = au == 19 || au == CASTLE_HALF - 2
					|| v == 6 || v == 28;
			int top = g + 1 + (int) (smooth(u, v, 3.0, 16) * 5.0F);
			if (wall) {
				// A three-wide, two-high doorway on the courtyard side at v 16..18.
				if (au == 19 && Math.abs(v - 17) <= 1 && y <= g + 2) {
					return Blocks.AIR.defaultBlockState(); // doorway
				}

				return y <= top ? castleStone(u, v, y)
						: y <= g + 16 ? Blocks.AIR.defaultBlockState() : null;
			}

			if (y == g) {
				float n = noise(u, v, y, 17);
				if (n < 0.08F) {
					return Blocks.HAY_BLOCK.defaultBlockState();
				}

				if (n < 0.2F) {
					return castleStone(u, v, y);
				}
			}

			return y <= g + 16 ? Blocks.AIR.defaultBlockState() : null;
		}

		private @Nullable BlockState keep(int u, int v, int y, int au) {
			int g = gateY;
			if (y < g - 6) {
				return null;
			}

			// Stairwell opening in the keep floor: |u| <= 4, v 37..52.
			boolean stairwell = au <= 4 && v >= STAIR_V0 && v <= STAIR_OPEN_V1;
			if (y < g) {
				if (stairwell) {
					// Left to the stair piece below.
					return null;
				}

				return y == g - 1 ? keepFloor(u, v, y) : castleStone(u, v, y);
			}

			int dy = y - g;
			if (au > KEEP_HALF) {
				// Stepped buttresses along the sides.
				boolean buttress = (v - KEEP_V0) % 6 == 4 && dy <= 13 - (au - KEEP_HALF - 1) * 4;
				return buttress ? castleStone(u, v, y)
						: y <= g + 26 ? Blocks.AIR.defaultBlockState() : null;
			}

			boolean side = au >= KEEP_HALF - 1;
			boolean front = v <= KEEP_V0 + 1;
			boolean back = v >= KEEP_V1 - 1;
			// Gable line: 16 above the gate at the side walls, rising 0.55 per block toward the
			// middle. At u = 0 it is gateY + 16 + floor(8.8) = gateY + 24.
			int gable = g + KEEP_HALF + (int) Math.floor((KEEP_HALF - au) * 0.55);
			if (dy > KEEP_HALF && !front && !back) {
				// The pitched roof: stairs on the slopes, with beams across the nave where they are missing.
				if (y == gable) {
					if (smooth(u, v, 5.0, 18) > 0.47F) {
						// Stairs on each slope face outward, away from the centre line. Where the
						// smoothed noise is low the stairs are missing, and beams bridge every
						// fourth row instead.
						return roofStairs().defaultBlockState()
								.setValue(StairBlock.FACING, u < 0 ? right() : right().getOpposite())
								.setValue(StairBlock.HALF, Half.BOTTOM);
					}

					return (v - KEEP_V0) % 4 == 2
							? castleWood().setValue(RotatedPillarBlock.AXIS, right().getAxis())
							: Blocks.AIR.defaultBlockState();
				}

				return y <= g + 26 ? Blocks.AIR.defaultBlockState() : null;
			}

			if (!side && !front && !back) {
				if (stairwell) {
					// A low wall rings the opening along |u| 4 and the far row v 52. It skips v
					// 37, so the stairs are entered from the front.
					if (dy == 0 && (au == 4 || v == STAIR_OPEN_V1) && v > STAIR_V0) {
						return castleWall();
					}

					return y <= g + 26 ? Blocks.AIR.defaultBlockState() : null;
				}

				// The platform covers v 55..58, |u| <= 3, with a single step at the centre of v 56
				// flanked by wall posts.
				if (v >= KEEP_V1 - 4 && au <= 3) {
					// A raised platform at the back, with a step and rails.
					if (dy == 0) {
						return Blocks.POLISHED_ANDESITE.defaultBlockState();
					}

					if (dy == 1 && u == 0 && v == KEEP_V1 - 3) {
						return castleStairs().defaultBlockState().setValue(
								StairBlock.FACING, forward()).setValue(StairBlock.HALF, Half.BOTTOM);
					}

					if (dy == 1 && au == 1 && v == KEEP_V1 - 3) {
						return castleWall();
					}
				}

				// Pillars at |u| 9 on rows v 37..55 every 6. About a third are shortened by 4 to
				// 11 blocks, chosen by noise at the column. Their base and top are chiseled.
				if (au == KEEP_HALF - 7 && (v - KEEP_V0) % 6 == 4) {
					// Nave pillars, some broken off short.
					int top = g + KEEP_HALF - 1 - (noise(u, v, 0, 21) < 0.35F ? 4 + (int) (noise(u, v, 1, 21) * 8.0F) : 0);
					if (y <= top) {
						return dy == 0 || y == top ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
								: castleStone(u, v, y);
					}
				}

				if (au == 6 && (v == 44 || v == 52)) {
					// The nave's two hanging lanterns.
					if (dy == 11) {
						return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
					}

					if (dy > 11 && dy <= 15) {
						return chain();
					}
				}

				if (dy == 0 && smooth(u, v, 3.0, 22) > 0.74F && au > 4) {
					// Rubble on the floor.
					return castleStone(u, v, y);
				}

				// A carpet strip about three wide from the door to the stairwell, with about 30%
				// of the cells left bare.
				if (dy == 0 && au <= 1 && v < STAIR_V0 && noise(u, v, y, 23) < 0.7F) {
					return Blocks.CARPET.red().defaultBlockState();
				}

				return y <= g + 26 ? Blocks.AIR.defaultBlockState() : null;
			}

			// The front and back walls rise to the gable line to close the roof ends; the side
			// walls stop at gateY + 16.
			int top = front || back ? gable : g + KEEP_HALF;
			if (y > top) {
				return y <= g + 26 ? Blocks.AIR.defaultBlockState() : null;
			}

			// The door is five wide: seven high in the middle three columns and six at |u| 2.
			if (front && au <= 2 && y <= (au <= 1 ? g + 7 : g + 6)) {
				return Blocks.AIR.defaultBlockState(); // the door
			}

			if (front) {
				// A round window of radius 3.2 centred 11 above the floor. The inner layer at v 34
				// is open, and the outer layer at v 33 holds glass with a stone cross through the
				// centre.
				double rr = Math.sqrt(u * u + (dy - 11) * (dy - 11));
				if (rr <= 3.2) {
					// A round window above the door.
					if (v == KEEP_V0 + 1) {
						return Blocks.AIR.defaultBlockState();
					}

					return u == 0 || dy == 11 ? castleStone(u, v, y) : glass();
				}
			}

			// Windows on v 34, 40, 46, 52 and 58 between dy 5 and 12. The outer layer has about
			// 60% glazed cells; the inner layer is left open.
			if (side && (v - KEEP_V0) % 6 == 1 && dy >= 5 && dy <= 12) {
				// Side windows, some glazed.
				return au == KEEP_HALF && noise(u, v, y, 19) < 0.6F
						? glass() : Blocks.AIR.defaultBlockState();
			}

			if (dy > 3 && noise(u, v, y, 20) < 0.03F) {
				return Blocks.AIR.defaultBlockState(); // missing stones
			}

			return castleStone(u, v, y);
		}

		private BlockState keepFloor(int u, int v, int y) {
			// Checkerboard of polished andesite and the style's floor mix.
			return ((u + v) & 1) == 0 ? Blocks.POLISHED_ANDESITE.defaultBlockState() : castleFloor(u, v, y);
		}

		private BlockState glass() {
			return (switch (dragon()) {
				case 1 -> Blocks.STAINED_GLASS_PANE.lightBlue();
				case 2 -> Blocks.STAINED_GLASS_PANE.purple();
				default -> Blocks.STAINED_GLASS_PANE.orange();
			}).defaultBlockState();
		}

		@Override
		protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
			int g = gateY;
			Direction back = forward().getOpposite();

			// Banners on the back wall of the keep.
			for (int u : new int[]{-3, 3}) {
				// Banners at u ±3 hang on the inner face of the back wall (v 57 lies just inside
				// it). They face toward the gate, in the dragon's colour.
				BlockPos pos = world(u, 57, g + 4);
				if (chunkBox.isInside(pos)) {
					level.setBlock(pos, (dragon() == 1 ? Blocks.WALL_BANNER.lightBlue()
							: dragon() == 2 ? Blocks.WALL_BANNER.purple() : Blocks.WALL_BANNER.red())
							.defaultBlockState().setValue(WallBannerBlock.FACING, back), 2);
				}
			}

			// A chest on the back platform.
			chest(level, chunkBox, random, world(-3, 55, g + 1), back, "minecraft:chests/simple_dungeon");
		}
	}

	/**
	 * The stair from the keep floor down to the forge: open to the sky with castle masonry near
	 * the top, then roofed and built in the dragon's palette once it goes deep.
	 */
	public static class Stair extends HallPiece {

		public Stair(int x, int y, int z, int facing, int kind, int depth, long seed) {
			// Bounds: |u| <= 6, v 36..63, from 3 below the forge floor to one above the gate.
			super(IafStructures.KEEP_STAIR, x, y, z, facing, kind, depth, seed,
					-6, 6, STAIR_V0 - 1, FORGE_V0 + 1,
					y - FORGE_DROP - 3, y + 1);
		}

		public Stair(CompoundTag tag) {
			super(IafStructures.KEEP_STAIR, tag);
		}

		@Override
		protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
			int au = Math.abs(u);
			if (au > 5 || v < STAIR_V0 || v > FORGE_V0) {
				return null;
			}

			int f = stairFloor(v);
			boolean open = v <= STAIR_OPEN_V1;
			// The open part's side walls rise to gateY - 1. The covered part has a ceiling from f
			// + 7 to f + 8.
			int top = open ? gateY - 1 : f + 8;
			if (y < f - 1 || y > top) {
				return null;
			}

			// Rows past v 55 switch to the dragon palette.
			boolean deep = v > STAIR_OPEN_V1 + 3;
			if (au >= 4) {
				// The covered part runs v 53..62, so these trims fall at v 54 and 60.
				if (y == f + 3 && au == 4 && !open && v % 6 == 0) {
					// Trim blocks set into the walls of the covered part.
					return deepTrim();
				}

				return deep ? deepWall(u, v, y) : castleStone(u, v, y);
			}

			if (y <= f) {
				return deep ? deepFloor(u, v, y) : castleStone(u, v, y);
			}

			if (open || y < f + 7) {
				// Within the covered rows only v 60 matches v % 8 == 4, which gives one lantern
				// each side.
				if (!open && au == 2 && v % 8 == 4) {
					// Hanging lanterns along the covered part.
					if (y == f + 5) {
						return lantern(true);
					}

					if (y == f + 6) {
						return chain();
					}
				}

				return Blocks.CAVE_AIR.defaultBlockState();
			}

			// The trim at |u| 3 lines the ceiling's edge on both sides.
			return au == 3 && y == f + 7
					? deepTrim() : deep ? deepWall(u, v, y) : castleStone(u, v, y);
		}
	}

	/**
	 * The forge hall under the keep: a sloped-ceiling hall with channels, pillars and smithing
	 * stations, plus two side rooms each side reached through short doorways and an exit passage
	 * to the bridge.
	 */
	public static class Forge extends HallPiece {

		public Forge(int x, int y, int z, int facing, int kind, int depth, long seed) {
			// Bounds: |u| <= 26, v 59..103, from f - 3 to f + 15.
			super(IafStructures.KEEP_FORGE, x, y, z, facing, kind, depth, seed,
					-21 - 5, 21 + 5, FORGE_V0 - 3, FORGE_V1 + 3,
					y - FORGE_DROP - 3, y - FORGE_DROP + 15);
		}

		public Forge(CompoundTag tag) {
			super(IafStructures.KEEP_FORGE, tag);
		}

		private int ceiling(int u) {
			// The ceiling is 12 high for |u| <= 6 and loses one block per column beyond, so it is
			// 7 high at the hall's outer edge (|u| 11).
			return forgeFloor() + 12 - Math.max(0, Math.abs(u) - 6);
		}

		/**
		 * Picks a room type 0..3 from noise keyed on side and index. roomInside and decorate call
		 * it with the same arguments, so each room's chest loot follows its furniture. floorMod
		 * keeps a negative noise product in range.
		 */
		private int room(int side, int index) {
			// 0 storeroom, 1 library, 2 cell, 3 bedchamber
			return (int) Math.floorMod((long) (noise(side, index, 0, 30) * 1000.0F) + side * 2L + index, 4L);
		}

		/**
		 * Defines the hollow volume: the hall, a passage three each side of the centre line and 8
		 * high out the back, doorways 3 high at |u| 12..14, and rooms 5 high at |u| 15..23, each
		 * spanning four rows either side of its centre.
		 */
		private boolean open(int u, int v, int y) {
			int f = forgeFloor();
			int au = Math.abs(u);
			if (y <= f) {
				return false;
			}

			if (au <= 11 && v >= FORGE_V0 && v <= FORGE_V1) {
				return y <= ceiling(u);
			}

			if (au <= 3 && v > FORGE_V1 && v <= FORGE_V1 + 3) {
				// Passage out the back of the hall toward the bridge.
				return y <= f + 8;
			}

			for (int rv : ROOMS_V) {
				if (au >= 12 && au <= 14 && Math.abs(v - rv) <= 1) {
					return y <= f + 3;
				}

				if (au >= 15 && au <= 23 && Math.abs(v - rv) <= 4) {
					return y <= f + 5;
				}
			}

			return false;
		}

		@Override
		protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
			int f = forgeFloor();
			if (y < f - 2 || y > f + 15) {
				return null;
			}

			// The end of the stair belongs to the stair piece.
			if (Math.abs(u) <= 5 && v < FORGE_V0) {
				return null;
			}

			// Inside cells get contents; the cell just under an open cell becomes floor. Cells
			// within two blocks of open space along any axis become wall, giving a shell two
			// thick, and anything farther is left as null.
			if (open(u, v, y)) {
				return inside(u, v, y);
			}

			if (open(u, v, y + 1)) {
				return floor(u, v, y);
			}

			for (int d = 1; d <= 2; d++) {
				if (open(u + d, v, y) || open(u - d, v, y) || open(u, v + d, y)
						|| open(u, v - d, y) || open(u, v, y - d) || open(u, v, y + d)) {
					return deepWall(u, v, y);
				}
			}

			return null;
		}

		/**
		 * True on the two room rows (±1) and the hall's centre cross at v 82 (±1); channels and
		 * bars are broken there so these rows can be crossed.
		 */
		private static boolean crossing(int v) {
			for (int rv : ROOMS_V) {
				if (Math.abs(v - rv) <= 1) {
					return true;
				}
			}

			return Math.abs(v - (FORGE_V0 + 20)) <= 1;
		}

		private BlockState floor(int u, int v, int y) {
			int au = Math.abs(u);
			boolean hall = au <= 11 && v >= FORGE_V0 && v <= FORGE_V1;
			// The channels run at |u| 4 and 5 from v 64 to 98, skipping the crossings.
			if (hall && (au == 4 || au == 5) && v > FORGE_V0 + 1 && v < FORGE_V1 - 1 && !crossing(v)) {
				// Channels along both sides of the hall, broken at the crossings.
				return channel();
			}

			// A patterned strip down the middle.
			if (hall && au <= 1) {
				// Alternates trim and floor blocks along the three-wide centre strip.
				return v % 2 == 0 ? deepTrim() : deepFloor(u, v, y);
			}

			return deepFloor(u, v, y);
		}

		private BlockState inside(int u, int v, int y) {
			int f = forgeFloor();
			int au = Math.abs(u);
			int dy = y - f;
			boolean hall = au <= 11 && v >= FORGE_V0 && v <= FORGE_V1;
			if (!hall) {
				if (au >= 15 && au <= 23) {
					return roomInside(u, v, y, au, dy);
				}

				return Blocks.CAVE_AIR.defaultBlockState();
			}

			// Bars at |u| 3 fence the inner side of each channel.
			if (au == 3 && dy == 1 && v > FORGE_V0 + 1 && v < FORGE_V1 - 1 && !crossing(v)) {
				// Bars along the inner edge of the channels.
				return Blocks.IRON_BARS.defaultBlockState();
			}

			// Pillars at |u| 7 on rows v 66, 72, ..., 96, with trim at dy 1 and dy 9.
			if (au == 7 && (v - FORGE_V0) % 6 == 4) {
				return dy == 9 || dy == 1 ? deepTrim() : deepPillar();
			}

			// Lanterns at |u| 2 on v 64, 72, 80, 88 and 96, hung at dy 8 with chain up to the
			// ceiling.
			if (au == 2 && (v - FORGE_V0) % 8 == 2) {
				if (dy == 8) {
					return lantern(true);
				}

				if (dy > 8) {
					return chain();
				}
			}

			if (au >= 9 && dy <= 2) {
				// Station position within its 12-row repeat.
				BlockState forge = forge(au, Math.floorMod(v - FORGE_V0, 12), dy);
				if (forge != null) {
					return forge;
				}
			}

			// Braziers sit just inside the pillars, on the same rows.
			if (au == 8 && (v - FORGE_V0) % 6 == 4 && dy == 1) {
				return brazier();
			}

			return Blocks.CAVE_AIR.defaultBlockState();
		}

		/** Smithing stations along the hall's outer walls, repeating every 12 blocks. */
		private @Nullable BlockState forge(int au, int at, int dy) {
			if (dy == 1) {
				// At the outer wall: blast furnaces at 6 and 8 flank a cauldron at 7 with bars
				// above it and an anvil facing it from |u| 9; the grindstone and smithing table
				// are at 10, and barrels at 1 and 2.
				if (au == 11 && (at == 6 || at == 8)) {
					return Blocks.BLAST_FURNACE.defaultBlockState();
				}

				if (au == 11 && at == 7) {
					return dragon() == 1 ? Blocks.POWDER_SNOW_CAULDRON.defaultBlockState()
							: Blocks.LAVA_CAULDRON.defaultBlockState();
				}

				if (au == 9 && at == 7) {
					return Blocks.ANVIL.defaultBlockState();
				}

				if (au == 10 && at == 10) {
					return Blocks.GRINDSTONE.defaultBlockState();
				}

				if (au == 11 && at == 10) {
					return Blocks.SMITHING_TABLE.defaultBlockState();
				}

				if (au == 11 && (at == 1 || at == 2)) {
					return Blocks.BARREL.defaultBlockState();
				}
			}

			if (dy == 2) {
				if (au == 11 && at == 7) {
					return Blocks.IRON_BARS.defaultBlockState();
				}

				if (au == 11 && at == 1) {
					return Blocks.BARREL.defaultBlockState();
				}
			}

			return null;
		}

		private BlockState roomInside(int u, int v, int y, int au, int dy) {
			int side = u < 0 ? 0 : 1;
			// Index 0 for the room at v 74, else 1 for the room at v 90; dv is the offset from
			// that room's centre.
			int index = Math.abs(v - ROOMS_V[0]) <= 4 ? 0 : 1;
			int dv = v - ROOMS_V[index];

			// A hanging lantern in the middle of each room.
			if (au == 19 && dv == 0) {
				if (dy == 4) {
					return lantern(true);
				}

				if (dy == 5) {
					return chain();
				}
			}

			// Arrow cases do not fall through: a case that matches nothing leaves the cell as cave
			// air.
			switch (room(side, index)) {
				case 1 -> {
					// The library: shelves along the walls, a lectern and candles.
					if ((au == 23 || Math.abs(dv) == 4 && au > 16) && dy <= 3) {
						return Blocks.BOOKSHELF.defaultBlockState();
					}

					if (dy == 1 && au == 19 && dv == 2) {
						return Blocks.LECTERN.defaultBlockState();
					}

					if (dy == 1 && au == 21 && Math.abs(dv) == 2) {
						return Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.CANDLES, 3)
								.setValue(CandleBlock.LIT, true);
					}
				}
				case 2 -> {
					// Cells behind iron bars, with a skull and bones.
					if (au == 19 && dy <= 3 && dv != 0) {
						return Blocks.IRON_BARS.defaultBlockState();
					}

					if (au >= 20 && dv == 0 && dy <= 3) {
						return Blocks.IRON_BARS.defaultBlockState();
					}

					if (dy == 1 && au == 22 && Math.abs(dv) == 3) {
						return Blocks.SKELETON_SKULL.defaultBlockState();
					}

					if (dy == 1 && au == 21 && Math.abs(dv) == 2) {
						return Blocks.BONE_BLOCK.defaultBlockState();
					}
				}
				case 3 -> {
					// Type 3 gets barrels against the far wall; its beds are placed in decorate.
					if (dy == 1 && au == 23 && Math.abs(dv) <= 1) {
						return Blocks.BARREL.defaultBlockState();
					}
				}
				default -> {
					// Storeroom: about 60% of wall-side cells up to dy 2 hold barrels or, less
					// often, hay.
					if ((au == 23 || Math.abs(dv) == 4) && dy <= 2 && noise(u, v, y, 31) < 0.6F) {
						return noise(u, v, y, 32) < 0.7F
								? Blocks.BARREL.defaultBlockState() : Blocks.HAY_BLOCK.defaultBlockState();
					}
				}
			}

			return Blocks.CAVE_AIR.defaultBlockState();
		}

		@Override
		protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
			int f = forgeFloor();
			for (int side = 0; side < 2; side++) {
				int sign = side == 0 ? -1 : 1;
				// Chests on the left face toward the hall; those on the right face the opposite
				// way.
				Direction toHall = sign < 0 ? right() : right().getOpposite();
				for (int index = 0; index < ROOMS_V.length; index++) {
					int rv = ROOMS_V[index];
					int type = room(side, index);
					String loot = switch (type) {
						case 1 -> "minecraft:chests/stronghold_library";
						case 2, 3 -> "minecraft:chests/simple_dungeon";
						default -> "minecraft:chests/abandoned_mineshaft";
					};

					// Each room's chest stands at |u| 21, three rows before the room's centre.
					chest(level, chunkBox, random, world(sign * 21, rv - 3, f + 1), toHall, loot);

					if (type == 3) {
						// The bedchamber: three beds in a row.
						for (int k = 0; k < 3; k++) {
							// Beds at |u| 17, 19 and 21 with the foot on rv + 2 and the head one
							// step forward. A bed is skipped unless both halves lie in this
							// chunk's box, so no half bed is left.
							BlockPos foot = world(sign * (17 + k * 2), rv + 2, f + 1);
							BlockPos head = foot.relative(forward());
							if (!chunkBox.isInside(foot) || !chunkBox.isInside(head)) {
								continue;
							}

							BlockState bed = Blocks.BED.red().defaultBlockState()
									.setValue(BedBlock.FACING, forward());
							level.setBlock(foot, bed.setValue(BedBlock.PART, BedPart.FOOT), 2);
							level.setBlock(head, bed.setValue(BedBlock.PART, BedPart.HEAD), 2);
						}
					}
				}
			}
		}
	}

	/**
	 * The chasm between forge and arena: a sloping bridge with rails and lanterns, two ranks of
	 * pillars each side, falls on the side walls and a floor of the dragon's element far below.
	 */
	public static class Descent extends HallPiece {

		public Descent(int x, int y, int z, int facing, int kind, int depth, long seed) {
			// Bounds: |u| <= 26 and v 101..149, from 16 below the arena floor to the chasm roof at
			// the forge end plus 3.
			super(IafStructures.KEEP_DESCENT, x, y, z, facing, kind, depth, seed,
					-CHASM_HALF - 2, CHASM_HALF + 2, FORGE_V1 + 1, ARENA_V0 - 1,
					y - depth - 16, y - FORGE_DROP + CHASM_ROOF + 3);
		}

		public Descent(CompoundTag tag) {
			super(IafStructures.KEEP_DESCENT, tag);
		}

		private int ceiling(int v) {
			// The roof follows the bridge 22 above it, so the whole chasm slopes.
			return bridgeFloor(v) + CHASM_ROOF;
		}

		// Where falls pour down the chasm walls.
		private static boolean fallAt(int v) {
			// Falls at v 114, 128 and 142, on both side walls.
			return v == FORGE_V1 + 14 || v == FORGE_V1 + 28 || v == FORGE_V1 + 42;
		}

		@Override
		protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
			int au = Math.abs(u);
			int b = bridgeFloor(v);
			int bottom = chasmBottom();
			int top = ceiling(v);
			if (y < bottom - 1 || y > top + 2 || v <= FORGE_V1 || v >= ARENA_V0) {
				return null;
			}

			// The shell: the side walls are two thick (|u| 24 and 25), the roof is two thick above
			// top, and the bed has one layer underneath. Cells beyond |u| 25 that are not above
			// top are left alone.
			if (au >= CHASM_HALF || y > top || y == bottom - 1) {
				// The chasm's shell, with lava at the fall openings.
				if (au == CHASM_HALF && fallAt(v) && y == top - 1 && dragon() == 0) {
					return Blocks.LAVA.defaultBlockState();
				}

				return au > CHASM_HALF + 1 && y <= top ? null : deepWall(u, v, y);
			}

			// For ice and lightning dragons the fall is a solid column of ice or amethyst along
			// the inner face of the wall.
			if (au == CHASM_HALF - 1 && fallAt(v) && dragon() != 0) {
				return dragon() == 1 ? (noise(u, v, y, 40) < 0.5F
						? Blocks.BLUE_ICE : Blocks.PACKED_ICE).defaultBlockState()
						: Blocks.AMETHYST_BLOCK.defaultBlockState();
			}

			// The deck is five wide at the bridge floor, with two layers of wall beneath it as
			// support.
			if (au <= 2 && y <= b && y >= b - 2) {
				return y == b ? deepFloor(u, v, y) : deepWall(u, v, y); // the bridge deck and its supports
			}

			if (au == 3 && y == b + 1) {
				return deepRail();
			}

			// A standing lantern on top of the rail every sixth row.
			if (au == 3 && y == b + 2 && v % 6 == 0) {
				return lantern(false);
			}

			// Two ranks of pillars on either side of the bridge.
			if ((Math.abs(au - 10) <= 1 || Math.abs(au - 18) <= 1)
					&& Math.floorMod(v - FORGE_V1 - 8, 12) <= 2 && v >= FORGE_V1 + 6 && v <= ARENA_V0 - 6) {
				return y >= top - 1 ? deepTrim() : deepPillar();
			}

			// Lanterns at |u| 7 and 14 every ninth row hang 4 below the roof on chains.
			if ((au == 7 || au == 14) && v % 9 == 0) {
				if (y == top - 4) {
					return lantern(true);
				}

				if (y > top - 4) {
					return chain();
				}
			}

			if (y == bottom) {
				return switch (dragon()) {
					case 1 -> (noise(u, v, y, 42) < 0.08F ? Blocks.SEA_LANTERN
							: noise(u, v, y, 42) < 0.6F ? Blocks.ICE : Blocks.PACKED_ICE).defaultBlockState();
					case 2 -> (noise(u, v, y, 42) < 0.08F ? Blocks.OCHRE_FROGLIGHT
							: noise(u, v, y, 42) < 0.7F ? Blocks.SMOOTH_BASALT : Blocks.AMETHYST_BLOCK).defaultBlockState();
					default -> Blocks.LAVA.defaultBlockState();
				};
			}

			if (y == bottom + 1 && dragon() == 2 && noise(u, v, y, 41) < 0.08F) {
				return Blocks.AMETHYST_CLUSTER.defaultBlockState();
			}

			return Blocks.CAVE_AIR.defaultBlockState();
		}

		@Override
		protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
			// Ticks are scheduled at the six lava cells at() places in the shell, each only from
			// the chunk that holds it.
			if (dragon() == 0) {
				// Schedule fluid ticks so the lava falls start flowing.
				for (int side : new int[]{-CHASM_HALF, CHASM_HALF}) {
					for (int v : new int[]{FORGE_V1 + 14, FORGE_V1 + 28, FORGE_V1 + 42}) {
						BlockPos fall = world(side, v, ceiling(v) - 1);
						if (chunkBox.isInside(fall)) {
							level.scheduleTick(fall, Fluids.LAVA, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * The arena: an entrance wall with a doorway, a vaulted hall with galleries on both sides,
	 * pillars and lanterns, a stepped dais under the treasure mound, a pool at the far end and the
	 * sitting dragon.
	 */
	public static class Arena extends HallPiece {

		public Arena(int x, int y, int z, int facing, int kind, int depth, long seed) {
			// Bounds: |u| <= 50, v 148..241, from 16 below the arena floor to 4 above the vault's
			// peak.
			super(IafStructures.KEEP_ARENA, x, y, z, facing, kind, depth, seed,
					-ARENA_HALF - 4, ARENA_HALF + 4, ARENA_V0 - 2, ARENA_V1 + 3,
					y - depth - 16, y - depth + VAULT_TOP + 4);
		}

		public Arena(CompoundTag tag) {
			super(IafStructures.KEEP_ARENA, tag);
		}

		/**
		 * An elliptical vault over the width of the hall. At u = 0 it is the floor + 42. At u =
		 * 23, t is about 0.49 and sqrt(1 - t²) is about 0.87, giving the floor + 24 + 15 = + 39.
		 * At the side wall (|u| 46) it is the floor + 27.
		 */
		private int vault(int u) {
			double t = Math.min(1.0, Math.abs(u) / (double) (ARENA_HALF + 1));
			return arenaFloor() + VAULT_SIDE
					+ (int) Math.floor((VAULT_TOP - VAULT_SIDE) * Math.sqrt(1.0 - t * t));
		}

		/** Top of the treasure mound at this column, or {@link Integer#MIN_VALUE} outside it. */
		int hoardTop(int u, int v) {
			int dv = v - HOARD_V;
			double r = Math.sqrt(u * u + dv * dv);
			if (r > 17.0) {
				return Integer.MIN_VALUE;
			}

			// A paraboloid 12 high at the centre, falling to 0 at radius 17, plus up to ±1 of
			// smoothed noise. At r = 8.5 it is 12 * 0.75 = 9, so the top is near the floor + 12.
			// The mound sits on the dais top at the floor + 3.
			double h = 12.0 * (1.0 - (r / 17.0) * (r / 17.0))
					+ (smooth(u, v, 3.0, 50) - 0.5) * 2.0;
			return arenaFloor() + 3 + (int) Math.round(Math.max(0.0, h));
		}

		/** Light blocks set into the vault. */
		private BlockState vaultLight() {
			return switch (dragon()) {
				case 1 -> Blocks.SEA_LANTERN.defaultBlockState();
				case 2 -> Blocks.OCHRE_FROGLIGHT.defaultBlockState();
				default -> Blocks.GLOWSTONE.defaultBlockState();
			};
		}

		/** The three-step dais: 3 up to r=18, 2 to 21.5, 1 to 25, ground beyond. */
		private static int dais(double r) {
			// Used for both the step tops and the filled steps below them, so every column inside
			// r 25 is solid up to its step.
			return r <= 18.0 ? 3 : r <= 21.5 ? 2 : r <= 25.0 ? 1 : 0;
		}

		@Override
		protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
			int arenaY = arenaFloor();
			int au = Math.abs(u);
			if (y < arenaY - 14) {
				return null;
			}

			// The entrance wall fills every row up to v 150, a doorway excepted.
			if (v <= ARENA_V0) {
				// The entrance wall with its doorway.
				if (au > ARENA_HALF + 3 || y < arenaY - 15 || y > vault(u) + 2) {
					return null;
				}

				// The doorway is seven wide: 8 high in the middle three columns, 7 at |u| 2 and 6
				// at |u| 3, with a floor strip and a trim lintel at the floor + 9.
				if (au <= 3 && y > arenaY && y <= arenaY + (au <= 1 ? 8 : au == 2 ? 7 : 6)) {
					return Blocks.CAVE_AIR.defaultBlockState();
				}

				if (au <= 2 && y == arenaY) {
					return deepFloor(u, v, y);
				}

				return au <= 3 && y == arenaY + 9 ? deepTrim() : deepWall(u, v, y);
			}

			if (y < arenaY - 3) {
				return null;
			}

			int top = vault(u);
			if (au > ARENA_HALF || v >= ARENA_V1 || y > top) {
				// The shell around the hall, with lights in the vault and lava falls at the far wall.
				if (y > top + 2 || au > ARENA_HALF + 3 || v > ARENA_V1 + 2) {
					return null;
				}

				// Lights set into the vault's underside on a 5x5 grid (u mod 5 = 2, v mod 5 = 0).
				if (y == top + 1 && au <= ARENA_HALF && v < ARENA_V1
						&& Math.floorMod(u, 5) == 2 && Math.floorMod(v, 5) == 0) {
					return vaultLight();
				}

				// Lava at the far wall at |u| 6, 18, 30 and 42, 20 above the floor; decorate
				// schedules ticks for these cells.
				if (v == ARENA_V1 && au % 12 == 6 && y == arenaY + 20 && dragon() == 0) {
					return Blocks.LAVA.defaultBlockState();
				}

				return deepWall(u, v, y);
			}

			if (y < arenaY) {
				return deepWall(u, v, y);
			}

			// The stepped dais under the hoard.
			int dv = v - HOARD_V;
			double r = Math.sqrt(u * u + dv * dv);
			int steps = dais(r);
			if (steps > 0 && y <= arenaY + steps) {
				// Each step's top face is trim, except the highest step, which is chiseled stone
				// bricks; the cells below are wall.
				return y == arenaY + steps
						? (steps == 3 ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState() : deepTrim())
						: deepWall(u, v, y);
			}

			int hoard = hoardTop(u, v);
			if (y > arenaY + 3 && y <= hoard) {
				// The treasure mound, with the odd gem block on its surface.
				float n = noise(u, v, y, 51);
				// About 3% of top-surface cells are emerald and the next 2% diamond.
				if (y == hoard && n < 0.03F) {
					return Blocks.EMERALD_BLOCK.defaultBlockState();
				}

				if (y == hoard && n < 0.05F) {
					return Blocks.DIAMOND_BLOCK.defaultBlockState();
				}

				return treasure().defaultBlockState();
			}

			if (hoard != Integer.MIN_VALUE && y == hoard + 1) {
				// A pile of 2 to 7 layers tops every column of the mound.
				return pile(2 + (int) (noise(u, v, y, 52) * 6.0F));
			}

			if (y == arenaY) {
				return floor(u, v, y, r);
			}

			int dy = y - arenaY;

			// The side galleries.
			int gallery = ARENA_HALF - 2;
			if (au >= gallery) {
				// A ramp up to the gallery at the entrance end.
				int ramp = arenaY + Math.min(16, Math.max(0, v - ARENA_V0 - 3));
				if (v <= ARENA_V0 + 19 && y <= ramp) {
					return deepWall(u, v, y);
				}

				// Gallery floor with a trim layer under it. Braziers stand on the inner edge every
				// eighth row past the ramp.
				if (y == arenaY + 16) {
					return deepFloor(u, v, y);
				}

				if (y == arenaY + 15) {
					return deepTrim();
				}

				if (y == arenaY + 17 && au == gallery && v % 8 == 1 && v > ARENA_V0 + 19) {
					return brazier();
				}
			}

			// The gallery's railing.
			if (au == gallery - 1 && v > ARENA_V0 + 19) {
				if (y == arenaY + 16) {
					return deepFloor(u, v, y);
				}

				if (y == arenaY + 17) {
					return deepRail();
				}
			}

			// Pillars against the side walls every eighth row, filling the full height.
			if (au >= ARENA_HALF - 1 && (v - ARENA_V0) % 8 == 5) {
				return deepPillar();
			}

			// Free-standing pillars of varying height.
			for (int[] p : new int[][]{{-28, ARENA_V0 + 22}, {28, ARENA_V0 + 22},
					{-34, ARENA_V0 + 44}, {34, ARENA_V0 + 44},
					{-14, ARENA_V0 + 33}, {14, ARENA_V0 + 33},
					{-30, ARENA_V0 + 74}, {30, ARENA_V0 + 74}}) {
				if (Math.abs(u - p[0]) <= 2 && Math.abs(v - p[1]) <= 2) {
					// Height comes from noise at the pillar's centre, so all 25 columns of a
					// pillar top out at the same 6 to 17 blocks.
					int h = 6 + (int) (noise(p[0], p[1], 0, 55) * 12.0F);
					if (dy <= h) {
						return dy == h ? deepTrim() : deepPillar();
					}
				}
			}

			// A ring of pedestals at radius 30 where (u + 3v) mod 7 is 0. It is computed here so
			// that the pile scatter below can skip those cells.
			boolean pedestal = Math.abs(r - 30.0) < 0.5 && Math.floorMod(u + v * 3, 7) == 0;

			// Hanging lanterns on long chains.
			for (int[] c : new int[][]{{-17, ARENA_V0 + 19}, {17, ARENA_V0 + 19},
					{-20, ARENA_V0 + 38}, {20, ARENA_V0 + 38}, {0, ARENA_V0 + 11},
					{-31, ARENA_V0 + 63}, {31, ARENA_V0 + 63}, {-22, ARENA_V0 + 80},
					{22, ARENA_V0 + 80}}) {
				// Lanterns at these points hang 20 above the floor with chain above them up to the
				// vault.
				if (u == c[0] && v == c[1]) {
					if (dy == 20) {
						return lantern(true);
					}

					if (dy > 20) {
						return chain();
					}
				}
			}

			// Braziers on pedestals around the dais.
			if (pedestal && dy <= 2) {
				// A trim base at dy 1 with a lit brazier on top.
				return dy == 2 ? brazier() : deepTrim();
			}

			// Gallery lanterns.
			if (au == gallery && y == arenaY + 14 && v % 8 == 5 && v > ARENA_V0 + 19) {
				// Lanterns hang under the gallery floor, between the braziers above.
				return lantern(true);
			}

			// Bars along the edge of the pool at the far end.
			if (v >= ARENA_V1 - 2) {
				// Bars on the first row of the pool, v 236, keep the floor edge fenced.
				if (dy == 1 && v == ARENA_V1 - 2) {
					return Blocks.IRON_BARS.defaultBlockState();
				}
			}

			// Loose piles in a ring around the dais.
			if (dy == 1 && !pedestal && r > 25.0 && r < 34.0 && noise(u, v, y, 53) < 0.18F) {
				// Piles of 1 to 3 layers on about 18% of cells between radius 25 and 34.
				return pile(1 + (int) (noise(u, v, y, 54) * 3.0F));
			}

			// Scattered bones and skulls.
			if (dy == 1 && r > 20.0 && noise(u, v, y, 56) < 0.01F) {
				return Blocks.BONE_BLOCK.defaultBlockState();
			}

			if (dy == 1 && r > 20.0 && noise(u, v, y, 57) < 0.004F) {
				return Blocks.SKELETON_SKULL.defaultBlockState().setValue(
						SkullBlock.ROTATION, (int) (noise(u, v, y, 58) * 16.0F));
			}

			return Blocks.CAVE_AIR.defaultBlockState();
		}

		private BlockState floor(int u, int v, int y, double r) {
			// The last three rows (v 236..238) are the pool.
			if (v >= ARENA_V1 - 2) {
				// A pool of the dragon's element at the far end.
				return switch (dragon()) {
					case 1 -> Blocks.BLUE_ICE.defaultBlockState();
					case 2 -> Blocks.WATER.defaultBlockState();
					default -> Blocks.LAVA.defaultBlockState();
				};
			}

			// Trim rings at radii 27 to 28.2 and 36 to 37, and a trim cross along u = 0 and v =
			// HOARD_V within radius 40.
			if ((r > 27.0 && r < 28.2) || (r > 36.0 && r < 37.0)) {
				return deepTrim();
			}

			if (r < 40.0 && (u == 0 || v == HOARD_V)) {
				return deepTrim();
			}

			// Patches matching the dragon's element.
			if (dragon() == 0 && smooth(u, v, 4.0, 59) > 0.78F) {
				return Blocks.MAGMA_BLOCK.defaultBlockState();
			}

			if (dragon() == 1 && smooth(u, v, 4.0, 59) > 0.74F) {
				return Blocks.BLUE_ICE.defaultBlockState();
			}

			if (dragon() == 2 && smooth(u, v, 4.0, 59) > 0.78F) {
				return Blocks.AMETHYST_BLOCK.defaultBlockState();
			}

			return deepFloor(u, v, y);
		}

		@Override
		protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
			// Chests set into the top of the hoard in a ring around its peak.
			for (int i = 0; i < 7; i++) {
				// Seven chests evenly spaced around the peak, at reaches 5, 8.5 and 12 in turn,
				// all within the mound's radius 17. For i = 0 the angle is 0.4 and the reach 5,
				// giving u = round(1.95) = 2 and v = 210 + round(4.61) = 215.
				double angle = Math.PI * 2.0 * i / 7.0 + 0.4;
				double reach = 5.0 + (i % 3) * 3.5;
				int u = (int) Math.round(Math.sin(angle) * reach);
				int v = HOARD_V + (int) Math.round(Math.cos(angle) * reach);
				// At hoardTop the chest replaces the mound's top block.
				BlockPos pos = world(u, v, hoardTop(u, v));
				// Facings cycle through the four horizontal directions, and the loot table
				// alternates between male and female.
				chest(level, chunkBox, random, pos, Direction.from2DDataValue(i % 4),
						"iceandfire_fabric:chest/" + dragonName() + "_dragon_"
								+ (i % 2 == 0 ? "male" : "female") + "_cave");
				// Keep the space above each chest clear.
				if (chunkBox.isInside(pos.above())) {
					// Clears the pile layer that at() puts on the mound's surface.
					level.setBlock(pos.above(), Blocks.CAVE_AIR.defaultBlockState(), 2);
				}
			}

			if (dragon() == 0) {
				// Start the lava falls at the far wall.
				for (int u = -ARENA_HALF + 2; u <= ARENA_HALF - 2; u++) {
					// Same columns as the lava cells in at(): |u| 6, 18, 30 and 42.
					if (Math.floorMod(Math.abs(u), 12) == 6) {
						BlockPos fall = world(u, ARENA_V1, arenaFloor() + 20);
						if (chunkBox.isInside(fall)) {
							level.scheduleTick(fall, Fluids.LAVA, 1);
						}
					}
				}
			}

			// The dragon, sitting on top of its hoard.
			BlockPos summit = world(0, HOARD_V, hoardTop(0, HOARD_V) + 2);
			if (chunkBox.isInside(summit)) {
				EntityType<? extends EntityDragonBase> dragonType = switch (dragon()) {
					case 1 -> IafEntityRegistry.ICE_DRAGON;
					case 2 -> IafEntityRegistry.LIGHTNING_DRAGON;
					default -> IafEntityRegistry.FIRE_DRAGON;
				};

				EntityDragonBase dragon = dragonType.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
				if (dragon != null) {
					dragon.setAgeInDays(0);
					// Grown to between 100 and 124 days, then healed to the new maximum health.
					dragon.growDragon(100 + random.nextInt(25));
					dragon.setHealth(dragon.getMaxHealth());
					dragon.setVariant(random.nextInt(4));
					dragon.setGender(true);
					// Centred on the block and turned to face back toward the entrance.
					dragon.absSnapTo(summit.getX() + 0.5, summit.getY(), summit.getZ() + 0.5,
							forward().getOpposite().toYRot(), 0.0F);
					dragon.setInSittingPose(true);
					dragon.setPersistenceRequired();
					// Home is the summit, tied to the server level.
					dragon.homePos = new HomePosition(summit, level.getLevel());
					dragon.hasHomePosition = true;
					dragon.setHunger(50);
					level.addFreshEntity(dragon);
				}
			}
		}
	}

	/** A piece that places no blocks. */
	public static class Legacy extends BuiltPiece {

		/**
		 * The only constructor takes a saved tag, so this piece can only be restored from saved
		 * data.
		 */
		public Legacy(StructurePieceType type, CompoundTag tag) {
			super(type, tag);
		}

		@Override
		protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
			return null;
		}
	}
}
