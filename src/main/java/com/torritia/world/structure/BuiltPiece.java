package com.torritia.world.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jspecify.annotations.Nullable;

/**
 * A structure piece placed block by block instead of copied from an NBT template.
 *
 * <p>Subclasses work in frame coordinates relative to the gate: u runs forward, v runs to the
 * right, y is absolute height. The base class turns those into world positions using the gate
 * facing.
 *
 * <p>Subclasses provide {@link #column} (one call per footprint column) and {@link #at} (the block
 * for each frame position, or null to leave the world as it is).
 */
public abstract class BuiltPiece extends StructurePiece
{
	protected final int gateX, gateY, gateZ;
	protected final int facing, kind, param;
	protected final long seed;

	protected BuiltPiece(StructurePieceType type, int gateX, int gateY, int gateZ, int facing, int kind, int param, long seed,
			int uMin, int uMax, int vMin, int vMax, int yMin, int yMax)
	{
		// A quarter turn maps the frame rectangle onto an axis-aligned one, so two opposite
		// corners give the whole box. For example, with facing 1, gate (0,0), u 0..4 and v -2..2,
		// the corners are (2,0) and (-2,4), which gives x -2..2 and z 0..4.
		super(type, 0, box(gateX, gateZ, facing, uMin, uMax, vMin, vMax, yMin, yMax));
		this.gateX = gateX;
		this.gateY = gateY;
		this.gateZ = gateZ;
		this.facing = facing;
		this.kind = kind;
		this.param = param;
		this.seed = seed;
	}

	/**
	 * These keys must match addAdditionalSaveData, and a missing key reads as 0.
	 */
	protected BuiltPiece(StructurePieceType type, CompoundTag tag)
	{
		super(type, tag);
		this.gateX = tag.getIntOr("GateX", 0);
		this.gateY = tag.getIntOr("GateY", 0);
		this.gateZ = tag.getIntOr("GateZ", 0);
		this.facing = tag.getIntOr("Facing", 0);
		this.kind = tag.getIntOr("Kind", 0);
		this.param = tag.getIntOr("Param", 0);
		this.seed = tag.getLongOr("Seed", 0);
	}

	@Override
	protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag)
	{
		tag.putInt("GateX", gateX);
		tag.putInt("GateY", gateY);
		tag.putInt("GateZ", gateZ);
		tag.putInt("Facing", facing);
		tag.putInt("Kind", kind);
		tag.putInt("Param", param);
		tag.putLong("Seed", seed);
	}

	private static BoundingBox box(int gx, int gz, int facing, int umin, int umax, int vmin, int vmax, int ymin, int ymax)
	{
		int[] a = toWorld(gx, gz, facing, umin, vmin), b = toWorld(gx, gz, facing, umax, vmax);
		return new BoundingBox(Math.min(a[0], b[0]), ymin, Math.min(a[1], b[1]),
				Math.max(a[0], b[0]), ymax, Math.max(a[1], b[1]));
	}

	public BlockPos gate() { return new BlockPos(gateX, gateY, gateZ); }

	public int facing() { return facing; }

	/** Structure-defined variant selector. */
	public int kind() { return kind; }

	public int param() { return param; }

	public BlockPos at(int u, int v, int y) { return world(u, v, y); }

	/** Frame (u = forward, v = right) to world XZ; u points +X/+Z/-X/-Z for facings 0/1/2/3. */
	public static int[] toWorld(int gx, int gz, int facing, int u, int v)
	{
		// Masking keeps any int in 0..3, so -1 behaves as facing 3.
		return switch (facing & 3)
		{
			case 0 -> new int[]{ gx + u, gz + v };
			case 1 -> new int[]{ gx - v, gz + u };
			case 2 -> new int[]{ gx - u, gz - v };
			default -> new int[]{ gx + v, gz - u };
		};
	}

	protected BlockPos world(int u, int v, int y)
	{
		int[] w = toWorld(gateX, gateZ, facing, u, v);
		return new BlockPos(w[0], y, w[1]);
	}

	protected int[] frame(int wx, int wz)
	{
		return new int[]{ uOf(wx, wz), vOf(wx, wz) };
	}

	/**
	 * uOf and vOf invert toWorld for the same facing, so change all three together.
	 */
	private int uOf(int wx, int wz)
	{
		return switch (facing & 3)
		{
			case 0 -> wx - gateX;
			case 1 -> wz - gateZ;
			case 2 -> gateX - wx;
			default -> gateZ - wz;
		};
	}

	private int vOf(int wx, int wz)
	{
		return switch (facing & 3)
		{
			case 0 -> wz - gateZ;
			case 1 -> gateX - wx;
			case 2 -> gateZ - wz;
			default -> wx - gateX;
		};
	}

	/** Deterministic value noise in [0,1) from integer cell coordinates and the piece seed. */
	protected float noise(int x, int z, int layer, int salt)
	{
		// Odd multipliers keep every input bit in play before the xor-shift-multiply rounds spread
		// it.
		long h = seed ^ (long)x * 73428767L ^ (long)z * 912931L ^ (long)layer * 4243613L ^ (long)salt * 2654435761L;
		h ^= h >>> 33; h *= -49064778989728563L; h ^= h >>> 33; h *= -4265267296055464877L; h ^= h >>> 33;
		// This keeps the top 24 bits, which a float holds exactly. The largest value, 2^24-1,
		// gives just under 1.
		return (h >>> 40) / (float)(1 << 24);
	}

	/** Smoothed value noise over u and v; {@code salt} selects an independent channel. */
	protected float smooth(double u, double v, double scale, int salt)
	{
		double x = u / scale, z = v / scale;
		// This uses floor, not a cast, so -0.5 falls in cell -1 with fraction 0.5 rather than cell
		// 0 with fraction -0.5.
		int x0 = (int)Math.floor(x), z0 = (int)Math.floor(z);
		double fx = x - x0, fz = z - z0;
		// Smoothstep turns 0.25 into 0.15625 and leaves 0.5 as 0.5. Its slope is zero at cell
		// edges, which hides the grid.
		fx = fx * fx * (3 - 2 * fx);
		fz = fz * fz * (3 - 2 * fz);
		float n00 = noise(x0, z0, 0, salt), n10 = noise(x0 + 1, z0, 0, salt);
		float n01 = noise(x0, z0 + 1, 0, salt), n11 = noise(x0 + 1, z0 + 1, 0, salt);
		double a = n00 + (n10 - n00) * fx, b = n01 + (n11 - n01) * fx;
		return (float)(a + (b - a) * fz);
	}

	/** Called once per footprint column before block queries; e.g. to derive a floor height. */
	protected void column(WorldGenLevel level, int u, int v, int x, int z) {}

	/** The block at a frame position and height, or null to leave the world untouched. */
	protected abstract @Nullable BlockState at(WorldGenLevel level, int u, int v, int y);

	/** Places extra features after the piece's blocks in this chunk have been set. */
	protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {}

	@Override
	public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
			BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot)
	{
		BoundingBox box = this.boundingBox;
		int x0 = Math.max(box.minX(), chunkBox.minX()), x1 = Math.min(box.maxX(), chunkBox.maxX());
		int z0 = Math.max(box.minZ(), chunkBox.minZ()), z1 = Math.min(box.maxZ(), chunkBox.maxZ());
		// The lowest and highest layers of the level are never written.
		int y0 = Math.max(box.minY(), level.getMinY() + 1), y1 = Math.min(box.maxY(), level.getMaxY() - 1);
		// A piece that misses this chunk's columns does nothing here, including decoration and
		// both sweeps.
		if (x0 > x1 || z0 > z1) return;

		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++)
		{
			int u = uOf(x, z), v = vOf(x, z);
			column(level, u, v, x, z);
			for (int y = y0; y <= y1; y++)
			{
				BlockState s = at(level, u, v, y);
				// Flag 2 sends the change to clients without neighbour updates, so placed blocks
				// are not re-checked here. clearHanging does that afterwards.
				if (s != null) level.setBlock(pos.set(x, y, z), s, 2);
			}
		}
		// Decoration goes first so the sweeps also judge what it placed. Plants are cleared before
		// hanging blocks, so vines or cocoa left on removed logs are dropped next.
		decorate(level, chunkBox, random);
		clearFloatingPlants(level, chunkBox);
		clearHanging(level, chunkBox);
	}

	/**
	 * Removes hanging blocks that can no longer survive, then other blocks that cannot survive and
	 * have no sturdy face below them. Removed blocks are replaced by their fluid, if any.
	 */
	private void clearHanging(WorldGenLevel level, BoundingBox chunkBox)
	{
		BoundingBox box = this.boundingBox;
		int x0 = Math.max(box.minX(), chunkBox.minX()), x1 = Math.min(box.maxX(), chunkBox.maxX());
		int z0 = Math.max(box.minZ(), chunkBox.minZ()), z1 = Math.min(box.maxZ(), chunkBox.maxZ());
		// Only this chunk's columns of the box are checked.
		int y0 = Math.max(box.minY(), level.getMinY() + 1);
		// Also checks two blocks above the box.
		int y1 = Math.min(box.maxY() + 2, level.getMaxY() - 1);
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		BlockPos.MutableBlockPos below = new BlockPos.MutableBlockPos();
		for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++)
		{
			// Top-down, so blocks hanging from a removed one are judged after it is gone.
			for (int y = y1; y >= y0; y--)
			{
				BlockState hang = level.getBlockState(pos.set(x, y, z));
				// A waterlogged block leaves its water behind, and any other block becomes air.
				if (hangs(hang) && !hang.canSurvive(level, pos)) level.setBlock(pos, hang.getFluidState().createLegacyBlock(), 2);
			}
			// This pass runs bottom-up, so once a block is removed, the one above no longer has a
			// sturdy face below and goes too. A block that cannot survive but stands on a sturdy
			// face is kept.
			for (int y = y0; y <= y1; y++)
			{
				BlockState fix = level.getBlockState(pos.set(x, y, z));
				if (fix.isAir() || hangs(fix) || fix.canSurvive(level, pos)) continue;
				below.set(x, y - 1, z);
				if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP))
					level.setBlock(pos, fix.getFluidState().createLegacyBlock(), 2);
			}
		}
	}

	private static boolean hangs(BlockState state)
	{
		// && binds tighter than ||, so only states whose HANGING value is true count through the
		// last term.
		return state.is(BlockTags.CAVE_VINES) || state.is(Blocks.WEEPING_VINES) || state.is(Blocks.WEEPING_VINES_PLANT)
				|| state.is(Blocks.HANGING_ROOTS) || state.is(Blocks.SPORE_BLOSSOM) || state.is(Blocks.PALE_HANGING_MOSS)
				|| state.is(Blocks.VINE) || state.is(Blocks.GLOW_LICHEN) || state.is(BlockTags.CEILING_HANGING_SIGNS)
				|| state.is(BlockTags.WALL_SIGNS) || state.is(Blocks.LADDER) || state.hasProperty(BlockStateProperties.HANGING) && state.getValue(BlockStateProperties.HANGING);
	}

	/** How far around the bounding box the floating-plant sweep reaches; 0 disables it. */
	protected int plantClearing()
	{
		return 0;
	}

	/** Positions inside the box where tree parts are always removed by the plant sweep. */
	protected boolean keptOpen(WorldGenLevel level, int u, int v, int y)
	{
		return false;
	}

	/** Tree and mushroom blocks. */
	protected static boolean treePart(BlockState state)
	{
		return state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES) || state.is(Blocks.MUSHROOM_STEM)
				|| state.is(Blocks.RED_MUSHROOM_BLOCK) || state.is(Blocks.BROWN_MUSHROOM_BLOCK)
				|| state.is(Blocks.VINE) || state.is(Blocks.COCOA) || state.is(Blocks.BEE_NEST)
				|| state.is(Blocks.PALE_HANGING_MOSS) || state.is(Blocks.CREAKING_HEART);
	}

	/**
	 * This matches treePart plus snow and pale moss carpet. Those join groups but are never
	 * cleared through keptOpen.
	 */
	protected static boolean plant(BlockState state)
	{
		return state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES) || state.is(Blocks.MUSHROOM_STEM)
				|| state.is(Blocks.RED_MUSHROOM_BLOCK) || state.is(Blocks.BROWN_MUSHROOM_BLOCK)
				|| state.is(Blocks.VINE) || state.is(Blocks.COCOA) || state.is(Blocks.BEE_NEST)
				|| state.is(Blocks.SNOW) || state.is(Blocks.PALE_HANGING_MOSS)
				|| state.is(Blocks.PALE_MOSS_CARPET) || state.is(Blocks.CREAKING_HEART);
	}

	/**
	 * Removes connected groups of plant blocks around this piece that touch neither a solid block
	 * nor the edge of the scanned area.
	 */
	private void clearFloatingPlants(WorldGenLevel level, BoundingBox chunkBox)
	{
		final int margin = plantClearing();
		if (margin <= 0) return;
		final BoundingBox box = this.boundingBox;
		// Whatever the margin, the sweep reaches at most 15 blocks past this chunk.
		final int x0 = Math.max(chunkBox.minX() - 15, box.minX() - margin), x1 = Math.min(chunkBox.maxX() + 15, box.maxX() + margin);
		final int z0 = Math.max(chunkBox.minZ() - 15, box.minZ() - margin), z1 = Math.min(chunkBox.maxZ() + 15, box.maxZ() + margin);
		final int y0 = Math.max(box.minY(), level.getMinY() + 1);
		// The scan reaches 24 above the box to take in canopies over it.
		final int y1 = Math.min(box.maxY() + 24, level.getMaxY() - 1);
		if (x0 > x1 || z0 > z1 || y0 > y1) return;

		final int sx = x1 - x0 + 1, sy = y1 - y0 + 1, sz = z1 - z0 + 1;
		// 0 means not a plant, 1 a plant not yet visited, 2 visited. The index is ((x*sz)+z)*sy+y,
		// with y fastest.
		final byte[] cells = new byte[sx * sy * sz];
		final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		boolean any = false;
		for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++)
		{
			// Each column is scanned only up to one above its motion-blocking top, and cells above
			// that stay 0.
			final int top = Math.min(y1, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) + 1);
			final int u = uOf(x, z), v = vOf(x, z);
			for (int y = y0; y <= top; y++)
			{
				final BlockState state = level.getBlockState(pos.set(x, y, z));
				if (plant(state))
				{
					// These become air at once and stay out of the groups, so they never link or
					// anchor one.
					if (treePart(state) && box.isInside(pos) && keptOpen(level, u, v, y))
					{
						level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
					}
					else
					{
						cells[((x - x0) * sz + (z - z0)) * sy + (y - y0)] = 1;
						any = true;
					}
				}
			}
		}
		if (!any) return;

		// Each cell is pushed once, when marked 2, so cells.length always suffices. Afterwards
		// stack[0..n) lists the whole group.
		final int[] stack = new int[cells.length];
		// Here seed is a cell index, not the piece seed.
		for (int seed = 0; seed < cells.length; seed++)
		{
			if (cells[seed] != 1) continue;
			int sp = 0, n = 0;
			stack[n++] = seed;
			cells[seed] = 2;
			boolean pocket = false;
			while (sp < n)
			{
				final int i = stack[sp++];
				final int y = i % sy, z = i / sy % sz, x = i / (sy * sz);
				// Groups touching the edge of the scanned area may continue outside it, so they are kept.
				if (x == 0 || x == sx - 1 || z == 0 || z == sz - 1 || y == sy - 1 || y == 0) pocket = true;
				// Plants connect through all 26 neighbours, so diagonally touching leaves form one
				// group.
				for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) for (int dy = -1; dy <= 1; dy++)
				{
					if (dx == 0 && dz == 0 && dy == 0) continue;
					final int nx = x + dx, ny = y + dy, nz = z + dz;
					if (nx < 0 || nx >= sx || ny < 0 || ny >= sy || nz < 0 || nz >= sz) continue;
					final int ni = (nx * sz + nz) * sy + ny;
					if (cells[ni] == 1)
					{
						cells[ni] = 2;
						stack[n++] = ni;
					}
					else if (cells[ni] == 0 && !pocket && Math.abs(dx) + Math.abs(dy) + Math.abs(dz) == 1)
					{
						final BlockState next = level.getBlockState(pos.set(x0 + nx, y0 + ny, z0 + nz));
						if (!next.isAir() && !next.canBeReplaced() && next.getFluidState().isEmpty()) pocket = true;
					}
				}
			}
			// A set pocket keeps the group; otherwise all n entries become air.
			if (!pocket) for (int k = 0; k < n; k++)
			{
				final int i = stack[k];
				final int y = i % sy, z = i / sy % sz, x = i / (sy * sz);
				level.setBlock(pos.set(x0 + x, y0 + y, z0 + z), Blocks.AIR.defaultBlockState(), 2);
			}
		}
	}
}
