/*
 * Generates a pixie sanctuary: a round clearing around a hollow tree with branch pods and a leaf
 * canopy, a spiral ramp up to a railed deck, houses on a ring of paths, a pond, and a graded rim
 * that eases into the surrounding terrain. Shapes are tested in local u, v, y coordinates, with
 * the trunk at u = 0, v = CENTER_V, and world() turns them into world positions. layout() derives
 * house, branch and pond placement from seeded noise in both constructors. column() stores the
 * terrain height, which at() reads while it tries tree(), platform() and ramp() before the ground
 * layers. decorate() then places house blocks and pixies inside the current chunk.
 */
package com.torritia.world.structure;

import com.torritia.block.BlockPixieHouse;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.tile.TileEntityPixieHouse;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FlowerBedBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jspecify.annotations.Nullable;

public class PixieSanctuaryPiece extends BuiltPiece {

    /**
     * Radius of the levelled clearing; with the trunk at v = CENTER_V = 28, the clearing's near
     * edge lies at v = 2.
     */
    static final int R = 26;
    static final int CENTER_V = R + 2;
    /**
     * Width of the band beyond the rim where at() eases the ground to the terrain; past R + BLEND
     * = 35 at() returns null and leaves blocks alone.
     */
    private static final int BLEND = 9;

    private static final int TRUNK = 22;
    private static final int PLATFORM = 11;
    private static final int[][] PLATFORM_HOUSES = {{60}, {180}, {300}};
    private static final int HOUSES = 8;
    /**
     * Mean radius of the house ring and of the outer path ring in isPath().
     */
    private static final int HOUSE_RING = 19;

    /**
     * Each entry is {u, v} of one ground-level house.
     */
    private final int[][] houses = new int[HOUSES][];
    /**
     * Each entry is {angle in radians, start height above the gate, length} of one branch.
     */
    private final double[][] branches = new double[7][];
    private final int[] pond = new int[2];
    /**
     * Terrain height stored by column() and read by at() for the blend, so it holds whichever
     * column was scanned last.
     */
    private int ground;

    public PixieSanctuaryPiece(int gateX, int gateY, int gateZ, int facing, int kind, long seed) {
        // The horizontal span u = -35..35, v = -7..63 equals CENTER_V plus or minus R + BLEND, the
        // reach of at(), and the vertical span runs from 8 below the gate to 14 above the trunk
        // top.
        super(IafStructures.SANCTUARY, gateX, gateY, gateZ, facing, kind, 0, seed,
                -(R + 9), R + 9, -7, 63,
                gateY - 8, gateY + TRUNK + 14);
        layout();
    }

    public PixieSanctuaryPiece(CompoundTag tag) {
        super(IafStructures.SANCTUARY, tag);
        // Layout is derived again from noise rather than read from the tag, so a reloaded piece
        // rebuilds the same houses, branches and pond.
        layout();
    }

    private void layout() {
        // One shared rotation for houses, branches and pond; tree() reuses the same noise call to
        // orient the roots.
        double turn = noise(0, 0, 0, 30) * Math.PI * 2;
        for (int i = 0; i < HOUSES; i++) {
            double angle = turn + Math.PI * 2 * i / HOUSES;
            // A house within 25 degrees of 180 degrees would sit at u near 0 on the gate side, on
            // top of the avenue, so it is pushed a further 30 degrees round.
            if (Math.abs(Mth.wrapDegrees(Math.toDegrees(angle) - 180)) < 25) {
                angle += Math.toRadians(30);
            }
            // The cast truncates toward zero, so a noise of 0.9 gives 1.2 → 1 and radius 20, and
            // 0.1 gives -1.2 → -1 and radius 18.
            int r = HOUSE_RING + (int) ((noise(i, 0, 0, 31) - 0.5) * 3);
            houses[i] = new int[]{(int) Math.round(Math.sin(angle) * r),
                    CENTER_V + (int) Math.round(Math.cos(angle) * r)};
        }
        for (int i = 0; i < branches.length; i++) {
            // Branches are spread evenly with up to 0.3 radians of jitter; start height ranges
            // 13..19 and length 7..11.
            double angle = turn + Math.PI * 2 * i / branches.length + (noise(i, 1, 0, 32) - 0.5) * 0.6;
            double start = 13 + noise(i, 2, 0, 33) * 6;
            double length = 7 + noise(i, 3, 0, 34) * 4;
            branches[i] = new double[]{angle, start, length};
        }
        double pondAngle = turn + Math.PI / 8;
        // The pond sits 22.5 degrees past the first house at radius 14, between the inner path
        // ring at 10 and the house ring.
        pond[0] = (int) Math.round(Math.sin(pondAngle) * (HOUSE_RING - 5));
        pond[1] = CENTER_V + (int) Math.round(Math.cos(pondAngle) * (HOUSE_RING - 5));
    }

    /**
     * kind picks the palette here and in the helpers below: 0 is cherry, 2 is birch, any other
     * value uses dark oak logs with spruce planks, slabs and fences.
     */
    private BlockState wood() {
        return switch (kind) {
            case 0 -> Blocks.CHERRY_WOOD.defaultBlockState();
            case 2 -> Blocks.BIRCH_WOOD.defaultBlockState();
            default -> Blocks.DARK_OAK_WOOD.defaultBlockState();
        };
    }

    private BlockState log(Direction.Axis axis) {
        Block log = switch (kind) {
            case 0 -> Blocks.CHERRY_LOG;
            case 2 -> Blocks.BIRCH_LOG;
            default -> Blocks.DARK_OAK_LOG;
        };
        return log.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis);
    }

    private BlockState leaves(int u, int v, int y) {
        float n = noise(u, v, y, 35);
        Block block = switch (kind) {
            case 0 -> n < 0.85F ? Blocks.CHERRY_LEAVES : Blocks.FLOWERING_AZALEA_LEAVES;
            case 2 -> n < 0.6F ? Blocks.BIRCH_LEAVES : Blocks.FLOWERING_AZALEA_LEAVES;
            default -> n < 0.45F ? Blocks.OAK_LEAVES
                    : n < 0.8F ? Blocks.AZALEA_LEAVES : Blocks.FLOWERING_AZALEA_LEAVES;
        };
        // Persistent leaves do not decay, which matters because most canopy leaves are far from
        // any log.
        return block.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
    }

    private BlockState planks() {
        return switch (kind) {
            case 0 -> Blocks.CHERRY_PLANKS.defaultBlockState();
            case 2 -> Blocks.BIRCH_PLANKS.defaultBlockState();
            default -> Blocks.SPRUCE_PLANKS.defaultBlockState();
        };
    }

    private Block slab() {
        return switch (kind) {
            case 0 -> Blocks.CHERRY_SLAB;
            case 2 -> Blocks.BIRCH_SLAB;
            default -> Blocks.SPRUCE_SLAB;
        };
    }

    private Block fence() {
        return switch (kind) {
            case 0 -> Blocks.CHERRY_FENCE;
            case 2 -> Blocks.BIRCH_FENCE;
            default -> Blocks.SPRUCE_FENCE;
        };
    }

    /** Trunk radius at height dy above the gate: roots flare out below, gentle taper above. */
    private static double trunkRadius(int dy) {
        // Values: dy 0 → 3.7, dy 2 → 3.3, dy 3 → 3.125, dy 22 → 1.7.
        return dy <= 2 ? 3.7 - dy * 0.2 : 3.2 - (dy - 2) * 0.075;
    }

    /** Noise-wobbled trunk surface, angle-keyed so the bark is stable. */
    private double trunkEdge(int du, int dv, int dy) {
        double angle = Math.atan2(du, dv);
        // Keying the noise on atan2 makes the bumps follow the bark around the trunk; the wobble
        // is at most 0.45 either way.
        return trunkRadius(dy) + (smooth(angle * 3 + 10, dy, 3, 36) - 0.5) * 0.9;
    }

    /**
     * Checks the trunk, roots, branches, branch pods and canopy in that order and returns the
     * first match, or null when the cell is none of them.
     */
    private @Nullable BlockState tree(int du, int dv, int y) {
        int dy = y - gateY;
        double r = Math.sqrt(du * du + dv * dv);

        if (dy >= 0 && dy <= TRUNK && r <= trunkEdge(du, dv, dy)) {
            // Hollows the lower trunk, leaving a wall at least 1.4 thick; at dy 0 the hollow
            // reaches radius 2.3 and holds the altar at its centre and a hanging lantern at dy 4.
            if (dy < 5 && r <= trunkRadius(dy) - 1.4) {
                if (du == 0 && dv == 0 && dy == 0) return IafBlockRegistry.PIXIE_ALTAR.defaultBlockState();
                if (du == 0 && dv == 0 && dy == 4) return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
                return Blocks.AIR.defaultBlockState();
            }
            // the doorway into the hollow trunk
            if (dy < 4 && dv < 0 && Math.abs(du) <= 1) return Blocks.AIR.defaultBlockState();
            // a shroomlight eye in the trunk
            if (dy == 2 && r > trunkRadius(dy) - 2.2 && (du == 2 || du == -2) && dv == 1) {
                return Blocks.SHROOMLIGHT.defaultBlockState();
            }
            return wood();
        }

        // Roots crawling out from the trunk base, kept off the ramp and the doorway.
        if (dy >= -2 && dy <= 2 && r > 2.5 && r < 12 && ramp(du, dv, y) == null
                && (Math.abs(du) > 2 || dv >= 0)) {
            double angle = Math.atan2(du, dv);
            for (int k = 0; k < 6; k++) {
                // Six roots 60 degrees apart, each 8 to 11 long; along is the sideways distance
                // from the root's centre line.
                double rootAngle = noise(0, 0, 0, 30) * Math.PI * 2 + k * Math.PI / 3 + 0.3;
                double delta = Math.abs(Mth.wrapDegrees(Math.toDegrees(angle - rootAngle)));
                double along = r * Math.sin(Math.toRadians(Math.min(delta, 90)));
                double length = 8 + noise(k, 0, 0, 37) * 3;
                // Width shrinks and the top falls as the root leaves the trunk: at r = 5 the
                // half-width is 0.85 and the top is 1.1, so dy 0 and 1 get wood.
                if (delta < 90 && r < length && along < 1.1 - r / 20) {
                    double top = 2 - (r - 3) * 0.45;
                    if (dy <= top && dy >= top - 1.6) return wood();
                }
            }
        }

        for (int i = 0; i < branches.length; i++) {
            double[] b = branches[i];
            double sx = Math.sin(b[0]);
            double sz = Math.cos(b[0]);
            double along = du * sx + dv * sz;
            // along is the distance out along the branch; the branch starts one block out and ends
            // past the trunk surface at its start height.
            if (along < 1 || along > b[2] + trunkRadius((int) b[1])) continue;
            double across = Math.abs(du * sz - dv * sx);
            // Branches rise 0.45 blocks per block of reach and are about two blocks thick.
            double by = b[1] + along * 0.45;
            if (across < 1.0 && Math.abs(dy - by) < 0.9) {
                // snap to whichever minecraft axis the branch points along
                return log(Math.abs(sx) > Math.abs(sz) ? Direction.Axis.X : Direction.Axis.Z);
            }
        }

        for (int i = 0; i < branches.length; i++) {
            double[] b = branches[i];
            double reach = b[2] + trunkRadius((int) b[1]);
            double ex = Math.sin(b[0]) * reach;
            double ez = Math.cos(b[0]) * reach;
            double ey = b[1] + reach * 0.45;
            double dx = du - ex;
            double dz = dv - ez;
            double dyy = dy - ey;
            // A pod is an ellipsoid flattened vertically by the 1.8 factor, with a squared radius
            // of 14 to 20 around the branch tip.
            double d2 = dx * dx + dz * dz + dyy * dyy * 1.8;
            if (d2 < 14 + smooth(du + 40, dv + dy * 3, 2, 38) * 6) {
                return noise(du, dv, y, 39) < 0.03F
                        ? Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState()
                        : leaves(du, dv, y);
            }
            // a lantern strung under some of the pods
            if (du == (int) Math.round(ex) && dv == (int) Math.round(ez)
                    && dyy < -2 && dyy > -6 && i % 2 == 0) {
                return dyy > -5
                        ? Blocks.IRON_CHAIN.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y)
                        : Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
            }
        }

        // the great canopy roof
        double cy = TRUNK + 2;
        double ch = dy - cy;
        // Ellipsoid centred at dy 24 with horizontal radius 12.5 and vertical radius 6.5; the dy >
        // 17 cut keeps it above the deck and lower trunk.
        double crown = r * r / 156.25 + ch * ch / 42.25;
        if (crown < 0.75 + smooth(du * 1.3 + 7, dv * 1.3 + dy, 3, 40) * 0.5 && dy > 17) {
            return noise(du, dv, y, 41) < 0.02F
                    ? Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState() : leaves(du, dv, y);
        }
        return null;
    }

    /** 0..1 turn fraction around the trunk, starting 35 degrees off the gate axis. */
    private static double rampTurn(int du, int dv) {
        // Angle is measured from the gate-side direction; e.g. du = 0, dv = -5 gives -35 degrees,
        // which floorMod wraps to 0.903, while du = 5, dv = 0 gives 0.153.
        double angle = Math.atan2(du, -dv) - Math.toRadians(35);
        return Math.floorMod((int) Math.round(Math.toDegrees(angle) * 10), 3600) / 3600.0;
    }

    /** The great spiral staircase up to the platform. */
    private @Nullable BlockState ramp(int du, int dv, int y) {
        double r = Math.sqrt(du * du + dv * dv);
        if (r < 3.9 || r > 5.9) return null;
        double h = rampTurn(du, dv) * PLATFORM;
        int floor = gateY + (int) Math.floor(h);
        if (y == floor) return slab().defaultBlockState().setValue(SlabBlock.TYPE,
                h - Math.floor(h) < 0.5 ? SlabType.BOTTOM : SlabType.TOP);
        // Three blocks of headroom above the tread.
        if (y > floor && y <= floor + 3) return Blocks.AIR.defaultBlockState();
        return null;
    }

    /** The hero platform around the trunk. */
    private @Nullable BlockState platform(int du, int dv, int y) {
        double r = Math.sqrt(du * du + dv * dv);
        int dy = y - gateY;
        double edge = PLATFORM - 3.4 + smooth(Math.atan2(du, dv) * 4 + 20, 0, 2, 53) * 1.4;
        if (r > edge + 0.4 || r < trunkRadius(PLATFORM) - 0.5) return null;
        // Past turn 0.68 the ramp is within three blocks of deck height, so the deck and joists
        // are left out there and at() falls through to ramp().
        if (r >= 3.9 && r <= 5.9 && rampTurn(du, dv) > 0.68) {
            // keep the stairwell clear where the ramp comes up through the deck
            if (dy >= 9 && dy <= 11) return null;
        }

        if (dy == PLATFORM) return planks();
        // joists under the deck
        if (dy == PLATFORM - 1 && (Math.abs(du) <= 0 || Math.abs(dv) <= 0
                || Math.abs(Math.abs(du) - Math.abs(dv)) == 0 && r < edge - 1)) {
            return log(Math.abs(du) >= Math.abs(dv) ? Direction.Axis.X : Direction.Axis.Z);
        }
        // petal fringe
        if (dy == PLATFORM - 1 && r > edge - 0.8) {
            return slab().defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP);
        }
        double angle = Math.toDegrees(Math.atan2(du, -dv)) - 35;
        // The railing gap covers the 35-degree seam where rampTurn wraps from 1 back to 0, which
        // is where the ramp reaches deck height.
        boolean rampTop = Mth.wrapDegrees(angle) > -40 && Mth.wrapDegrees(angle) < 5;
        if (dy == PLATFORM + 1 && r > edge - 0.6 && !rampTop) return fence().defaultBlockState();
        if (dy == PLATFORM + 2 && r > edge - 0.6 && !rampTop && (du == 0 || dv == 0)) {
            return Blocks.LANTERN.defaultBlockState();
        }
        // Clears four blocks above the deck so the canopy and branches cannot fill it.
        if (dy > PLATFORM && dy <= PLATFORM + 4) return Blocks.AIR.defaultBlockState();
        return null;
    }

    private boolean isPath(int u, int v) {
        int du = u, dv = v - CENTER_V;
        double d = Math.sqrt(du * du + dv * dv);
        // The avenue is three wide and runs from the gate side to three blocks short of the trunk.
        if (Math.abs(u) <= 1 && v < CENTER_V - 3) return true;
        // Two path rings, at radius 10 and at the house ring.
        if (Math.abs(d - (HOUSE_RING - 9)) < 0.6 || Math.abs(d - HOUSE_RING) < 0.55) return true;
        for (int[] h : houses) {
            int hu = h[0];
            int hv = h[1] - CENTER_V;
            double len = Math.sqrt(hu * hu + hv * hv);
            double along = (du * hu + dv * hv) / len;
            // A spoke from the inner ring to each house, stopping 1.5 short of the house itself.
            if (along > 10 && along < len - 1.5 && Math.abs(du * hv - dv * hu) / len < 0.55) return true;
        }
        return false;
    }

    private boolean isPond(int u, int v) {
        int du = u - pond[0], dv = v - pond[1];
        // Squared radius 7 to 11, so the pond is about three blocks across in each direction from
        // its centre.
        return du * du + dv * dv <= 7 + smooth(u, v, 2, 42) * 4;
    }

    private boolean nearHouse(int u, int v, int reach) {
        for (int[] h : houses) {
            // A square of side 2 * reach + 1 around each house.
            if (Math.abs(u - h[0]) <= reach && Math.abs(v - h[1]) <= reach) return true;
        }
        return false;
    }

    /** A fenced lantern post just beside each house's path, like tiny streetlamps. */
    private boolean lampPost(int u, int v) {
        for (int[] h : houses) {
            int hu = h[0];
            int hv = h[1] - CENTER_V;
            double len = Math.sqrt(hu * hu + hv * hv);
            // Point 14.5 out along the house's direction, shifted one block sideways so the post
            // stands beside the spoke rather than on it.
            int pu = (int) Math.round(hu * (HOUSE_RING - 4.5) / len + hv / len);
            int pv = CENTER_V + (int) Math.round(hv * (HOUSE_RING - 4.5) / len - hu / len);
            if (u == pu && v == pv) return true;
        }
        // low lantern bollards down the main avenue
        return u == 2 || u == -2 ? v > 2 && v < CENTER_V - 6 && v % 6 == 0 : false;
    }

    @Override
    protected void column(WorldGenLevel level, int u, int v, int x, int z) {
        // Starts one below the heightmap top and walks down through logs, leaves and replaceable
        // blocks to find solid ground, stopping at gateY - 12.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, top, z);
        while (top > gateY - 12 && (level.getBlockState(pos).is(BlockTags.LOGS)
                || level.getBlockState(pos).is(BlockTags.LEAVES)
                || level.getBlockState(pos).canBeReplaced())) {
            pos.setY(--top);
        }
        ground = top;
    }

    @Override
    protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
        int g = gateY;
        int du = u, dv = v - CENTER_V;
        double d = Math.sqrt(du * du + dv * dv);
        if (d > R + BLEND) return null;

        // The rim wobbles between 23 and 26 from the centre.
        double rim = (R - 3.0) + smooth(Math.atan2(du, dv) * 5 + 30, 0, 2, 54) * 3;
        if (d > rim) {
            double t = Math.min(1, (d - rim) / ((R + BLEND) - rim));
            // Smoothstep: t = 0.5 stays 0.5, but the ends ease in and out.
            t = t * t * (3 - 2 * t);
            // Example: g = 64, ground = 70, t = 0.5 gives target 67; y 68..70 become air, 67
            // grass, and lower cells are left as they are.
            int target = (int) Math.round((g - 1) * (1 - t) + ground * t);
            if (y == target) return Blocks.GRASS_BLOCK.defaultBlockState();
            // Dirt only fills between the real ground and a higher target; cells at or below the
            // ground keep what is there.
            if (y < target) return y > ground ? Blocks.DIRT.defaultBlockState() : null;
            return y <= ground ? Blocks.AIR.defaultBlockState() : null;
        }

        BlockState tree = tree(du, dv, y);
        if (tree != null) return tree;
        BlockState platform = platform(du, dv, y);
        if (platform != null) return platform;
        BlockState ramp = ramp(du, dv, y);
        if (ramp != null) return ramp;

        if (y < g - 1) {
            // Fills air pockets from g - 6 to g - 2 under the floor so it does not float over
            // caves or slopes.
            return y > g - 7 && level.getBlockState(world(u, v, y)).isAir()
                    ? Blocks.DIRT.defaultBlockState() : null;
        }
        if (y == g - 1) {
            if (isPond(u, v)) return Blocks.WATER.defaultBlockState();
            if (isPath(u, v)) {
                return noise(u, v, y, 43) < 0.3F ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                        : Blocks.DIRT_PATH.defaultBlockState();
            }
            // A moss pad around each house.
            if (nearHouse(u, v, 1)) return Blocks.MOSS_BLOCK.defaultBlockState();
            return noise(u, v, y, 44) < 0.25F ? Blocks.MOSS_BLOCK.defaultBlockState()
                    : Blocks.GRASS_BLOCK.defaultBlockState();
        }
        if (y == g) {
            if (isPond(u, v)) {
                return noise(u, v, y, 45) < 0.25F ? Blocks.LILY_PAD.defaultBlockState() : Blocks.AIR.defaultBlockState();
            }
            if (lampPost(u, v)) return fence().defaultBlockState();
            // Path cells and the house cells themselves stay clear of plants and posts.
            if (isPath(u, v) || nearHouse(u, v, 0)) return Blocks.AIR.defaultBlockState();
            if (nearHouse(u, v, 2)) return flower(u, v, y, 0.7F);
            // Chance 0 leaves no flowers within 7 of the trunk, where the roots and ramp are.
            return flower(u, v, y, d < 7 ? 0 : 0.32F);
        }
        if (y == g + 1 && lampPost(u, v)) return Blocks.LANTERN.defaultBlockState();
        if (y <= g + TRUNK + 10) return Blocks.AIR.defaultBlockState();
        return null;
    }

    /**
     * Returns a plant for a ground cell with probability chance, otherwise a 25% chance of short
     * grass or air.
     */
    private BlockState flower(int u, int v, int y, float chance) {
        float n = noise(u, v, y, 46);
        if (n >= chance) {
            return noise(u, v, y, 47) < 0.25F ? Blocks.SHORT_GRASS.defaultBlockState() : Blocks.AIR.defaultBlockState();
        }
        float m = noise(u, v, y, 48);
        if (m < 0.35F) {
            return (kind == 0 ? Blocks.PINK_PETALS : Blocks.WILDFLOWERS).defaultBlockState()
                    .setValue(FlowerBedBlock.AMOUNT, 1 + (int) (noise(u, v, y, 49) * 4))
                    .setValue(FlowerBedBlock.FACING, Direction.from2DDataValue((int) (noise(u, v, y, 50) * 4)));
        }
        if (m < 0.45F) return Blocks.FIREFLY_BUSH.defaultBlockState();
        if (m < 0.52F) return Blocks.FLOWERING_AZALEA.defaultBlockState();
        Block[] flowers = {Blocks.ALLIUM, Blocks.PINK_TULIP, Blocks.AZURE_BLUET, Blocks.OXEYE_DAISY,
                Blocks.CORNFLOWER, Blocks.LILY_OF_THE_VALLEY, Blocks.BLUE_ORCHID};
        return flowers[(int) (noise(u, v, y, 51) * flowers.length)].defaultBlockState();
    }

    @Override
    protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
        Block[] blocks = {IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_RED, IafBlockRegistry.PIXIE_HOUSE_BIRCH,
                IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_BROWN, IafBlockRegistry.PIXIE_HOUSE_OAK,
                IafBlockRegistry.PIXIE_HOUSE_SPRUCE, IafBlockRegistry.PIXIE_HOUSE_DARK_OAK};
        // Ground houses face this trunk-centre position.
        BlockPos tree = world(0, CENTER_V, gateY);

        for (int i = 0; i < HOUSES; i++) {
            // House block types cycle through the six, so houses 6 and 7 reuse the first two.
            house(level, chunkBox, world(houses[i][0], houses[i][1], gateY), blocks[i % blocks.length], tree, i);
        }
        // A few more up on the platform, facing the trunk.
        for (int i = 0; i < PLATFORM_HOUSES.length; i++) {
            // Angles 78.2, 150.2 and 222.2 degrees put the deck houses at ramp turns 0.12, 0.32
            // and 0.52; at radius 6.5 they sit between the ramp annulus (up to 5.9) and the
            // railing (beyond 7.0).
            double angle = Math.toRadians(360 * (0.12 + 0.2 * i) + 35);
            BlockPos pos = world((int) Math.round(Math.sin(angle) * (PLATFORM - 4.5)),
                    CENTER_V - (int) Math.round(Math.cos(angle) * (PLATFORM - 4.5)), gateY + PLATFORM + 1);
            // faceTo is moved to deck height so the facing is worked out in the horizontal plane.
            house(level, chunkBox, pos, blocks[(i + 3) % blocks.length], tree.atY(pos.getY()), HOUSES + i);
        }

        for (int i = 0; i < 6; i++) {
            double angle = Math.PI * 2 * i / 6;
            BlockPos pos = world((int) Math.round(Math.sin(angle) * 9.0),
                    CENTER_V + (int) Math.round(Math.cos(angle) * 9.0),
                    gateY + 2 + (i % 2) * 10);
            // Each pixie is spawned only by the chunk whose box contains it.
            if (!chunkBox.isInside(pos)) continue;
            EntityPixie pixie = IafEntityRegistry.PIXIE.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
            if (pixie == null) continue;
            pixie.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, random.nextFloat() * 360, 0);
            pixie.setColor(random.nextInt(5));
            pixie.setPersistenceRequired();
            level.addFreshEntity(pixie);
        }
    }

    private void house(WorldGenLevel level, BoundingBox chunkBox, BlockPos pos, Block block, BlockPos faceTo, int index) {
        // Houses outside the current chunk box are left for the chunk that contains them.
        if (!chunkBox.isInside(pos)) return;
        Direction toward = Direction.getApproximateNearest(faceTo.getX() - pos.getX(), 0, faceTo.getZ() - pos.getZ());
        // Flag 2 sends the change to clients without neighbour updates.
        level.setBlock(pos, block.defaultBlockState().setValue(BlockPixieHouse.FACING, toward), 2);
        if (level.getBlockEntity(pos) instanceof TileEntityPixieHouse house) {
            house.houseType = TileEntityPixieHouse.getHouseTypeFromBlock(block);
            house.hasPixie = true;
            // Pixie type comes from noise keyed on the house index, so it does not depend on the
            // order chunks are generated; the % 5 folds a noise of exactly 1 back to 0.
            house.pixieType = Mth.floor(noise(index, 0, 0, 52) * 5) % 5;
        }
    }
}
