package com.torritia.world.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jspecify.annotations.Nullable;

/**
 * The witch's cottage: a small dark-oak and spruce hut with a cauldron,
 * brewing stand, bookshelves and a loot chest, a porch and steps toward the
 * gate, a purple wool roof with a chimney, and a graded yard with a pumpkin
 * patch and a mushroom bed.
 *
 * <p>Frame: u runs across the hut, v from the gate toward the back; the hut
 * occupies |u| ≤ 3, v ∈ [2, 8] with its floor at {@code gateY}. The chest sits
 * at (2, 7), one above the floor.
 */
public class WitchCottagePiece extends BuiltPiece {
    /** Row of the hut's center. */
    public static final int MIDDLE = 5;
    /** Half-width of the hut. */
    private static final int HALF = 3;
    /** Row of the hut's front wall. */
    private static final int FRONT = 2;
    /** Row of the hut's back wall. */
    private static final int BACK = 8;
    /** Radius of the graded yard. */
    private static final double YARD = 8.5;

    public static final String LOOT = "iceandfire_fabric:chest/witch_cottage";

    /** Solid ground height of the column last surveyed by {@link #column}. */
    private int ground;

    /**
     * The box spans u -9 to 9 and v -5 to 13, so the yard fits with a block to spare: it reaches
     * 8.5 blocks around row 4. Vertically it runs from gateY - 7 for foundations to gateY + 11,
     * above the soul lantern at gateY + 10.
     */
    public WitchCottagePiece(int gateX, int gateY, int gateZ, int facing, long seed) {
        super(IafStructures.WITCH_COTTAGE_PIECE, gateX, gateY, gateZ, facing, 0, 0, seed,
                // horizontal extent: the yard with some clearance
                -9, 9, -5, 13,
                // vertical extent: foundations below, roof and clearing above
                gateY - 7, gateY + 11);
    }

    public WitchCottagePiece(CompoundTag tag) {
        super(IafStructures.WITCH_COTTAGE_PIECE, tag);
    }

    private Direction forward() {
        // Masking with 3 maps any facing, negatives included, onto the four directions.
        return switch (facing & 3) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    private Direction across() {
        return forward().getCounterClockWise();
    }

    @Override
    protected int plantClearing() {
        return 6;
    }

    @Override
    protected boolean keptOpen(WorldGenLevel level, int u, int v, int y) {
        // the hut's interior stays clear
        return Math.abs(u) < HALF && v > FRONT && v < BACK && y > gateY && y < gateY + 4;
    }

    @Override
    protected void column(WorldGenLevel level, int u, int v, int x, int z) {
        // the solid ground below trees and plants
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        // The heightmap gives the first free height, so top starts on the highest non-leaf
        // motion-blocking block.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);
        // Walks down past logs, leaves and replaceable blocks. The search stops at gateY - 8, one
        // below the box's bottom, so a column with no solid ground within reach reports gateY - 8.
        while (top > gateY - 8 && (level.getBlockState(pos).is(BlockTags.LOGS)
                || level.getBlockState(pos).is(BlockTags.LEAVES) || level.getBlockState(pos).canBeReplaced())) {
            top--;
            pos.setY(top);
        }
        // at() and its helpers read this field, so column must run for a column before any of that
        // column's cells are asked for.
        ground = top;
    }

    private boolean hut(int u, int v) {
        return Math.abs(u) <= HALF && v >= FRONT && v <= BACK;
    }

    private boolean porch(int u, int v) {
        return Math.abs(u) <= FRONT && v >= 0 && v < FRONT;
    }

    /** The step cells in front of the porch (v=-1): spruce stairs facing the path. */
    private boolean steps(int u, int v) {
        return Math.abs(u) <= 1 && v == -1;
    }

    /** The chimney: a single cobble column beside the hut, capped with a campfire. */
    private boolean chimney(int u, int v) {
        // The chimney at (4, 7) stands outside the walls but under the roof's overhang. roof()
        // leaves this cell open so the column rises through it.
        return u == 4 && v == MIDDLE + 2;
    }

    @Override
    protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
        int g = gateY;
        // The yard is centred one row in front of the hut's center, on row 4. At (0, 4) r is 0,
        // and at (8, 4) r is about 0.94, still inside.
        double dv = (v - MIDDLE + 1) / YARD;
        double du = u / YARD;
        double r = Math.sqrt(du * du + dv * dv); // distance from the yard's center, 1 at the rim

        // 1. the roof and its finial: the roof overhangs the walls, so it answers first
        BlockState roof = roof(u, v, y);
        if (roof != null) return roof;

        // 2. the chimney, from the ground up, with a campfire on top for the smoke
        if (chimney(u, v)) {
            // Stone fills from just above the ground to gateY + 7, so the campfire at gateY + 8
            // sits directly on it. Cells at or below the ground are kept.
            if (y > ground && y <= g + 7) {
                return noise(u, v, y, 3) < 0.35F ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
            }
            return y == g + 8 ? Blocks.CAMPFIRE.defaultBlockState() : null;
        }

        // 3. the hut and its porch
        if (hut(u, v) || porch(u, v)) return hut(u, v) ? body(u, v, y) : porchAt(u, v, y);

        // 4. the steps in front of the porch
        if (steps(u, v) && y == g) return Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, forward());

        if (r > 1.0) return null; // outside the yard

        // the yard is level with the floor's base out to the ring, then eases
        // into the surrounding ground toward the rim
        final double RING = 0.75;
        int target = g - 1;
        if (r > RING) {
            // Smoothstep: t is 0 at the ring and 1 at the rim, so the edge meets the terrain. At r
            // = 0.875, t is 0.5 and the target lies midway between gateY - 1 and the ground.
            double t = (r - RING) / (1 - RING);
            t = t * t * (3 - 2 * t);
            target = (int) Math.round((g - 1) * (1 - t) + ground * t);
        }
        if (y == target) {
            BlockState here = level.getBlockState(world(u, v, y));
            // the path leading up to the steps
            if (u == 0 && v < -1 && v >= -4) return Blocks.DIRT_PATH.defaultBlockState();
            // Only the mushroom bed gets podzol. The pumpkins sit on whatever the next line gives.
            if (garden(u, v) == 2) return Blocks.PODZOL.defaultBlockState();
            // existing dirt-like ground other than plain dirt is kept; the rest becomes grass
            return here.is(BlockTags.DIRT) && !here.is(Blocks.DIRT) ? null : Blocks.GRASS_BLOCK.defaultBlockState();
        } else if (y < target) {
            // fill beneath the yard down to the ground
            return y > ground ? Blocks.DIRT.defaultBlockState() : null;
        } else if (y == target + 1 && r <= RING) {
            // Plants go only on the level part. The beds lie inside the ring: the farthest
            // mushroom cell, (-6, 6), is at r ≈ 0.74.
            return garden(u, v) > 0 ? gardenAt(u, v) : wild(u, v, y);
        } else {
            // clear the air above the yard; higher cells over lower ground are left alone
            return y > g + 6 && y > ground ? null : Blocks.AIR.defaultBlockState();
        }
    }

    /** The hut: a cobble foundation with dark-oak log corners, plank walls with
     *  purple glass windows, a dark-oak door, a log plate along the top of the
     *  walls, and the interior furnishings. */
    private BlockState body(int u, int v, int y) {
        int g = gateY;
        boolean corner = Math.abs(u) == HALF && (v == FRONT || v == BACK);
        boolean wall = Math.abs(u) == HALF || v == FRONT || v == BACK;
        if (y < g) {
            // foundation down to the ground: log corners, cobble between
            if (y <= ground - 1) return null;
            if (corner) return log(Direction.Axis.Y);
            return noise(u, v, y, 1) < 0.4F ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
        } else if (y == g) {
            return wall ? Blocks.DARK_OAK_PLANKS.defaultBlockState() : Blocks.SPRUCE_PLANKS.defaultBlockState(); // floor + sills
        } else if (y > g + HALF) {
            return Blocks.AIR.defaultBlockState(); // above the walls; the roof answers first
        } else if (corner) {
            return log(Direction.Axis.Y); // corner posts
        } else if (wall) {
            // The plate is tested before the door, so the door holds only gateY + 1 and gateY + 2
            // and a log caps the opening.
            if (y == g + 3) {
                // the log plate along the top of each wall
                return log(Math.abs(u) == HALF ? forward().getAxis() : across().getAxis());
            }
            if (v == FRONT && u == 0) {
                // the door
                return Blocks.DARK_OAK_DOOR.defaultBlockState()
                        .setValue(DoorBlock.FACING, forward())
                        .setValue(DoorBlock.HALF, y == g + 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
            }
            // && binds tighter than ||. This gives one window in the middle of each side wall and
            // one centred in the back wall, all at gateY + 2.
            if (y == g + 2 && (Math.abs(u) == HALF && v == MIDDLE || v == BACK && u == 0)) {
                return Blocks.STAINED_GLASS.pick(DyeColor.PURPLE).defaultBlockState();
            }
            return noise(u, v, y, 2) < 0.25F ? Blocks.DARK_OAK_PLANKS.defaultBlockState() : Blocks.SPRUCE_PLANKS.defaultBlockState();
        }
        // What is left are the interior cells from gateY + 1 to gateY + 3, the same ones keptOpen
        // protects.
        return inside(u, v, y);
    }

    /** The hut's furnishings. */
    private BlockState inside(int u, int v, int y) {
        int dy = y - gateY;
        if (dy == 1) {
            // Level 3 is a full cauldron.
            if (u == -HALF + 1 && v == BACK - 1) return Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3);
            if (u == -HALF + 1 && v == BACK - 2) return Blocks.BREWING_STAND.defaultBlockState();
            if (u == -HALF + 1 && v == FRONT + 1) return Blocks.POTTED_RED_MUSHROOM.defaultBlockState();
            if (u == HALF - 1 && v == BACK - 2) return Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP);
            if (u == HALF - 1 && v == FRONT + 1) return Blocks.POTTED_DEAD_BUSH.defaultBlockState();
            if (Math.abs(u) <= 1 && v >= MIDDLE - 1 && v <= MIDDLE + 1) return Blocks.CARPET.pick(DyeColor.PURPLE).defaultBlockState(); // the purple rug
        }
        // two-high bookshelves along the left wall
        if (u == -HALF + 1 && (v == MIDDLE - 1 || v == MIDDLE) && dy <= 2) return Blocks.BOOKSHELF.defaultBlockState();
        if (dy == 2) {
            // The cake stands on the barrel directly below it at (2, 6).
            if (u == HALF - 1 && v == BACK - 2) return Blocks.CAKE.defaultBlockState().setValue(CakeBlock.BITES, 2);
        } else if (dy == 3) {
            if (u == 0 && v == MIDDLE) return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true); // the hut's one light
            // Both webs hang at dy 3, one above the cauldron and one above the potted dead bush.
            if (u == -HALF + 1 && v == BACK - 1 || u == HALF - 1 && v == FRONT + 1)
                return Blocks.COBWEB.defaultBlockState(); // cobwebs in two corners
        }
        // The chest cell (2, 7) at dy 1 also comes out as air here. decorate places the chest
        // there afterwards.
        return Blocks.AIR.defaultBlockState();
    }

    /** The porch: a dark-oak deck on a cobble foundation, with fence posts at
     *  its front corners carrying lanterns. */
    private BlockState porchAt(int u, int v, int y) {
        int g = gateY;
        if (y < g) {
            return y <= ground - 1 ? null : Blocks.COBBLESTONE.defaultBlockState();
        } else if (y == g) {
            return Blocks.DARK_OAK_PLANKS.defaultBlockState();
        } else {
            // Fence posts stand at the porch's front corners, u = ±2 on row 0, each carrying a
            // lantern.
            if (Math.abs(u) == FRONT && v == 0) {
                if (y == g + 1) return Blocks.DARK_OAK_FENCE.defaultBlockState();
                if (y == g + 2) return Blocks.LANTERN.defaultBlockState();
            }
            // Air up to the wall tops clears the porch; higher cells are kept as they are.
            return y <= g + HALF ? Blocks.AIR.defaultBlockState() : null;
        }
    }

    /** The roof: each layer is the ring one step inside the layer below, with
     *  stairs on the slopes and full blocks on the corners; dark oak for the
     *  lower layers, purple wool above, and a fence finial with a soul lantern. */
    private @Nullable BlockState roof(int u, int v, int y) {
        // Layer 0 is gateY + 4, just above the log plate. It overhangs the walls by one on every
        // side (|u| ≤ 4, v 1 to 9), and each layer above shrinks by one, so layer 4 is the single
        // cell (0, 5).
        int layer = y - gateY - HALF - 1;
        if (layer < 0) return null;
        // The finial height reuses MIDDLE: layer 5 puts the fence at gateY + 9, on that single
        // cell, and the lantern at gateY + 10.
        if (layer == MIDDLE && u == 0 && v == MIDDLE) return Blocks.DARK_OAK_FENCE.defaultBlockState(); // the finial
        // the soul lantern on top of the finial
        if (layer == MIDDLE + 1 && u == 0 && v == MIDDLE) return Blocks.SOUL_LANTERN.defaultBlockState();
        if (layer > HALF + 1) return null;
        int half = HALF + 1 - layer;
        int front = 1 + layer;
        int back = BACK + 1 - layer;
        if (Math.abs(u) > half || v < front || v > back || chimney(u, v)) return null;
        boolean side = Math.abs(u) == half;
        boolean end = v == front || v == back;
        // purple wool from the third layer up
        boolean crown = layer >= 2;
        // side == end holds on a layer's corners and on every cell inside its ring, so each layer
        // is solid. Layer 0's interior is the hut's ceiling.
        if (side == end) return (crown ? Blocks.WOOL.pick(DyeColor.PURPLE) : Blocks.DARK_OAK_PLANKS).defaultBlockState(); // corners and top
        Direction up = side
                ? u < 0 ? across() : across().getOpposite()
                : v == front ? forward() : forward().getOpposite();
        return (crown ? Blocks.WOOL_STAIRS.pick(DyeColor.PURPLE) : Blocks.DARK_OAK_STAIRS).defaultBlockState().setValue(StairBlock.FACING, up);
    }

    /** The beds beside the hut, in a checkerboard: 1 = the pumpkin patch on
     *  the +u side, 2 = the mushroom bed on the -u side, 0 = none. */
    private static int garden(int u, int v) {
        // % gives -1 for odd negative sums, but only the == 0 test matters, so the checkerboard
        // holds on the -u side too. Pumpkins cover u 5 to 6, v 2 to 5; mushrooms cover u -5 to -6,
        // v 3 to 6.
        if (u >= HALF + 2 && u <= HALF + 3 && v >= FRONT && v <= MIDDLE) return (u + v) % 2 == 0 ? 1 : 0;
        if (u <= -HALF - 2 && u >= -HALF - 3 && v >= FRONT + 1 && v <= MIDDLE + 1) return (u + v) % 2 == 0 ? 2 : 0;
        return 0;
    }

    private BlockState gardenAt(int u, int v) {
        if (garden(u, v) == 2) return (Math.floorMod(v, 2) == 0 ? Blocks.RED_MUSHROOM : Blocks.BROWN_MUSHROOM).defaultBlockState();
        // a jack-o'-lantern among the pumpkins
        if (u == HALF + 3 && v == FRONT + 2) return Blocks.JACK_O_LANTERN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, forward().getOpposite());
        return Blocks.PUMPKIN.defaultBlockState();
    }

    /** Sparse noise-scattered plants: mostly grass, some ferns and alliums. */
    private BlockState wild(int u, int v, int y) {
        float n = noise(u, v, y, 4);
        if (n < 0.08F) return Blocks.SHORT_GRASS.defaultBlockState();
        if (n < 0.11F) return Blocks.FERN.defaultBlockState();
        if (n < 0.13F) return Blocks.ALLIUM.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    private BlockState log(Direction.Axis axis) {
        return Blocks.DARK_OAK_LOG.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    @Override
    protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
        // This must match chest() below. The chest goes in after the blocks, into the cell
        // inside() leaves as air.
        DreadPieces.chest(level, chunkBox, random, world(2, 7, gateY + 1), forward().getOpposite(), LOOT);
    }

    public BlockPos chest() {
        return world(2, 7, gateY + 1);
    }
}
