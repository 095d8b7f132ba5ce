package com.torritia.world.structure;

import com.torritia.block.BlockPixieHouse;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.tile.TileEntityPixieHouse;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.FlowerBedBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

import org.jspecify.annotations.Nullable;

/**
 * The pixie cavern: a round cave with a ring of pixie houses around an altar plaza, reached
 * through a winding tunnel.
 * <p>The kind picks the dressing: 0 is mushrooms, 1 is amethyst, 2 is azalea trees.
 */
public class PixieCavernPiece extends BuiltPiece
{

    /** Cavern radius in blocks, measured around local (0,0). */
    static final int R = 24;

    /** Interior height above the floor. */
    static final int H = 18;

    /** Where the tunnel starts to wind and climb, in local v. */
    static final int TUNNEL_START = R - 7;

    /** Pixie houses. */
    private static final int HOUSES = 9;
    private static final int RING = 14;

    /** Giant mushrooms, crystal pillars or trees, depending on the kind. */
    private static final int GIANTS = 4;

    private final int mouth;
    private final int end;

    /** House positions, as (u,v) local planar coordinates. */
    private final int[][] houses = new int[HOUSES][];
    private final int[][] giants = new int[GIANTS][];

    /** Per column cache: the terrain surface, and whether this column is near the cavern or tunnel. */
    private int surface;
    private boolean near;

    public PixieCavernPiece(int x, int y, int z, int facing, int kind, long seed, int mouth, int end, int top)
    {
        super(IafStructures.CAVERN, x, y, z, facing, kind, 0, seed, -R - 5, R + 5, -R - 5, end + 3, y - 5, Math.max(y + H + 2, top));
        this.mouth = mouth;
        this.end = end;
        layout();
    }

    public PixieCavernPiece(CompoundTag tag)
    {
        super(IafStructures.CAVERN, tag);
        // The keys must match those written in addAdditionalSaveData. Renaming them drops saved
        // values, and the piece falls back to 60 and 70.
        this.mouth = tag.getIntOr("Mouth", 60);
        this.end = tag.getIntOr("End", 70);
        // House and giant positions are not saved. A loaded piece rebuilds them here from the same
        // noise calls, so layout() must depend only on state the base restores from the tag.
        layout();
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag)
    {
        super.addAdditionalSaveData(context, tag);

        tag.putInt("Mouth", this.mouth);
        tag.putInt("End", this.end);
    }

    private void layout()
    {
        double turn = this.noise(0, 0, 0, 50) * Math.PI * 2;

        for (int i = 0; i < HOUSES; i++)
        {
            double angle = turn + Math.PI * 2 * i / HOUSES;
            // The radius varies by up to one block either side of RING, 13 to 15, assuming noise
            // stays within 0..1.
            double r = RING + (this.noise(i, 0, 0, 51) - 0.5D) * 2D;
            int u = (int) Math.round(Math.sin(angle) * r);
            int v = (int) Math.round(Math.cos(angle) * r);

            // Houses on the tunnel's line are pushed aside so that the tunnel stays clear.
            if (v > 8 && Math.abs(u) < 7)
            {
                // This keeps the house at least six blocks from the tunnel's axis. A house at (2,
                // 14) moves to (8, 14). A house at u = 0 goes to the positive side.
                u += u < 0 ? -6 : 6;
            }

            this.houses[i] = new int[] {u, v};
        }

        for (int i = 0; i < GIANTS; i++)
        {
            // Offset half a house spacing so that they alternate with them.
            double angle = turn + Math.PI * 2 * (i + 0.5D) / GIANTS + 0.4D;
            // The giants stand at radius 18.5, between the house ring and the wall.
            int u = (int) Math.round(Math.sin(angle) * (R - 5.5D));
            int v = (int) Math.round(Math.cos(angle) * (R - 5.5D));

            // Keep them out of the tunnel, for the same reason as the houses.
            if (v > 10 && Math.abs(u) < 9)
            {
                // A giant at (3, 18) moves to (11, 18).
                u += u < 0 ? -8 : 8;
            }

            // The third entry is the height, 6 to 8.
            this.giants[i] = new int[] {u, v, 6 + (int) (this.noise(i, 0, 0, 52) * 3)};
        }
    }

    /** Local v of the tunnel's far end. */
    public int end()
    {
        return this.end;
    }

    /** The standing spot just inside the tunnel's far end. */
    public BlockPos wayIn()
    {
        int at = this.end - 1;

        return this.world((int) Math.round(tunnelMiddle(at)), at, tunnelFloor(this.gateY, at) + 1);
    }

    /** The tunnel's middle follows a gentle sine so that it is not a ruler between two points. */
    static double tunnelMiddle(int v)
    {
        double t = v - TUNNEL_START;

        // The ramp min(1, t / 10) lets the curve leave the straight part without a kink. At t = 10
        // the middle is 5 * sin(10 / 13), about 3.5.
        return t <= 0 ? 0 : 5 * Math.sin(t / 13D) * Math.min(1, t / 10D);
    }

    /** The tunnel floor climbs with its length. */
    static int tunnelFloor(int floor, int v)
    {
        // Integer division makes the floor climb one block for every two along v. At v = 24 the
        // floor is three above the cavern floor.
        return floor + Math.max(0, v - TUNNEL_START) / 2;
    }

    /** The cavern radius: smooth noise around a circle, so it is a blob rather than a cylinder. */
    private double radius(int u, int v)
    {
        // This gives 22.5 to 26 while smooth stays within 0..1. The 27-block early exit in
        // inCavern is correct only while this stays below 27.
        return R - 1.5D + this.smooth(u, v, 9D, 1) * 3.5D;
    }

    /** Near the underground stream, where the floor stays level. */
    private boolean nearStream(int u, int v)
    {
        return Math.abs(u - this.stream(v)) <= 3.5D && v > -R && v < R - 6;
    }

    private double stream(int v)
    {
        // The side is fixed per piece. The stream runs 7 to 12 blocks off the axis, outside the
        // plaza.
        double side = this.noise(0, 0, 0, 53) < 0.5F ? -1 : 1;

        return side * (9.5D + Math.sin(v / 5D) * 2.5D);
    }

    private boolean isStream(int u, int v)
    {
        // This is narrower than nearStream (1 against 3.5), so the water always has level banks.
        // It stays within radius 19.
        return Math.abs(u - this.stream(v)) <= 1 && v > -R + 4 && v < R - 8 && u * u + v * v < 19 * 19;
    }

    /**
     * The floor height: level on the plaza, along the stream and under the houses, gently rolling
     * elsewhere.
     */
    private int floorAt(int u, int v)
    {
        double d2 = u * u + v * v;

        // The level area is radius 8, one wider than the paved plaza (d2 <= 49), so the plaza edge
        // never sits on a slope.
        if (d2 <= 64 || this.nearStream(u, v))
        {
            return this.gateY;
        }

        // Houses stand on level ground.
        for (int[] g : this.houses)
        {
            // The level pad is 5x5, wider than the 3x3 patch of mycelium or podzol under the
            // house.
            if (Math.abs(u - g[0]) <= 2 && Math.abs(v - g[1]) <= 2)
            {
                return this.gateY;
            }
        }

        // This varies by plus or minus 1.3, rounding to one block up or down.
        return this.gateY + (int) Math.round((this.smooth(u, v, 7D, 2) - 0.5D) * 2.6D);
    }

    private boolean inCavern(int u, int v, int y)
    {
        if (y < this.gateY || y > this.gateY + H)
        {
            return false;
        }

        int d2 = u * u + v * v;

        if (d2 > 27 * 27)
        {
            return false;
        }

        // An ellipsoid cut off by the floor.
        double rb = this.radius(u, v);
        // The ellipsoid's middle sits two below the gate, so the walls are near vertical at the
        // floor. At the center dy reaches 1 at gateY + 16, so the highest open block there is
        // gateY + 15, below the H cap.
        double dy = (y - (this.gateY - 2)) / (double) H;

        // The floor block itself stays solid. Open space starts one above it.
        return d2 / (rb * rb) + dy * dy < 1 && y > this.floorAt(u, v);
    }

    private boolean inTunnel(int u, int v, int y)
    {
        // The tunnel starts six blocks before TUNNEL_START so that it overlaps the cavern wall and
        // joins it.
        if (v < TUNNEL_START - 6 || v > this.end)
        {
            return false;
        }

        double du = u - tunnelMiddle(v);
        // The half width is 4 to 5.6 while smooth stays within 0..1.
        double w = 4 + this.smooth(v, 0, 6D, 3) * 1.6D;

        if (Math.abs(du) > w)
        {
            return false;
        }

        int floor = tunnelFloor(this.gateY, v);

        if (y <= floor)
        {
            return false;
        }

        // Flat floor, rounded roof.
        double dy = (y - floor + 1.5D) / 8.5D;

        return du * du / (w * w) + dy * dy < 1;
    }

    private boolean open(int u, int v, int y)
    {
        return this.inCavern(u, v, y) || this.inTunnel(u, v, y);
    }

    private boolean nearOpen(int u, int v, int y)
    {
        // The shell reaches two blocks out along each axis, including up and down, and one block
        // diagonally in the u-v plane only.
        for (int d = 1; d <= 2; d++)
        {
            if (this.open(u + d, v, y) || this.open(u - d, v, y) || this.open(u, v + d, y)
                || this.open(u, v - d, y) || this.open(u, v, y + d) || this.open(u, v, y - d))
            {
                return true;
            }
        }

        return this.open(u + 1, v + 1, y) || this.open(u - 1, v - 1, y) || this.open(u + 1, v - 1, y) || this.open(u - 1, v + 1, y);
    }

    @Override
    protected void column(WorldGenLevel level, int u, int v, int x, int z)
    {
        // Minus one gives the top solid block. at() reads this and near, so both are valid only
        // after column() has run for the same u, v.
        this.surface = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;

        // Touch only what could matter: a column far from every opening is rock that the carve
        // cannot reach.
        boolean cavern = u * u + v * v <= 30 * 30;
        // The margins cover everything at() can touch. The cavern carve stops at 27 and its shell
        // reaches 2 more, inside 30. The tunnel half width is at most 5.6, and plus the shell that
        // is 7.6, inside RING - 5 = 9. Before TUNNEL_START the middle is taken as 0.
        boolean tunnel = v >= TUNNEL_START - 8 && v <= this.end + 2 && Math.abs(u - tunnelMiddle(Math.max(v, TUNNEL_START))) <= RING - 5;

        this.near = cavern || tunnel;
    }

    @Override
    protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y)
    {
        // The lowest open block is gateY, so the shell reaches no lower than gateY - 2. Anything
        // under gateY - 4 is left alone.
        if (!this.near || y < this.gateY - 4)
        {
            return null;
        }

        // The frame at the tunnel's far end goes over whatever the carve would put there.
        BlockState arch = this.arch(u, v, y);

        if (arch != null)
        {
            return arch;
        }

        if (this.open(u, v, y))
        {
            return this.inside(u, v, y);
        }

        // Nothing is placed above the terrain surface.
        if (y > this.surface)
        {
            return null;
        }

        if (this.open(u, v, y + 1))
        {
            // Floor is tested before roof, so a single solid block between two openings becomes
            // floor.
            return this.floor(u, v, y);
        }

        if (this.open(u, v, y - 1))
        {
            return this.roof(u, v, y);
        }

        // A shell around the opening: rooted dirt just under the floor, rock elsewhere.
        if (this.nearOpen(u, v, y))
        {
            // The one or two blocks directly under a floor block become rooted dirt. Deeper blocks
            // become rock.
            return !this.open(u, v, y + 2) && !this.open(u, v, y + 3) ? this.rock(u, v, y) : Blocks.ROOTED_DIRT.defaultBlockState();
        }

        return null;
    }

    /** The birch and azalea frame at the tunnel's far end. */
    private @Nullable BlockState arch(int u, int v, int y)
    {
        int at = this.end - 1;

        if (v != at)
        {
            return null;
        }

        // The arch uses the same column and rounding as wayIn(). The lantern at dy 5 hangs from
        // the leaf row at dy 6, which sits inside the tunnel opening at the middle. That is why
        // arch() is checked before open().
        int mid = (int) Math.round(tunnelMiddle(at));
        int floor = tunnelFloor(this.gateY, at);
        int du = u - mid;
        int dy = y - floor;

        if (Math.abs(du) == 5 && dy >= 1 && dy <= 5)
        {
            return Blocks.BIRCH_LOG.defaultBlockState();
        }

        if (Math.abs(du) <= 6 && dy == 6)
        {
            // Persistent leaves do not decay, whatever their distance from a log.
            return Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        }

        if (Math.abs(du) <= 3 && dy == 7)
        {
            return Blocks.FLOWERING_AZALEA_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
        }

        if (du == 0 && dy == 5)
        {
            return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        }

        return null;
    }

    private BlockState rock(int u, int v, int y)
    {
        float n = this.noise(u, v, y, 60);

        if (this.kind == 1)
        {
            return n < 0.5F ? Blocks.SMOOTH_BASALT.defaultBlockState() : n < 0.8F ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : Blocks.AMETHYST_BLOCK.defaultBlockState();
        }

        return n < 0.45F ? Blocks.MOSSY_COBBLESTONE.defaultBlockState() : n < 0.8F ? Blocks.MOSS_BLOCK.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState();
    }

    private BlockState roof(int u, int v, int y)
    {
        // A few lights set into the roof, the rest moss.
        float n = this.noise(u, v, y, 61);

        if (n < 0.09F)
        {
            return switch (this.kind)
            {
                case 1 -> Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState();
                case 2 -> Blocks.VERDANT_FROGLIGHT.defaultBlockState();
                default -> Blocks.SHROOMLIGHT.defaultBlockState();
            };
        }

        if (this.kind == 1 && n < 0.3F)
        {
            return Blocks.AMETHYST_BLOCK.defaultBlockState();
        }

        return n < 0.75F ? Blocks.MOSS_BLOCK.defaultBlockState() : Blocks.MOSSY_COBBLESTONE.defaultBlockState();
    }

    private BlockState floor(int u, int v, int y)
    {
        int d2 = u * u + v * v;

        // Along the tunnel the path runs down the middle and moss covers the edges.
        if (this.inTunnel(u, v, y + 1) && !this.inCavern(u, v, y + 1))
        {
            double du = Math.abs(u - tunnelMiddle(v));

            if (du < 0.8D)
            {
                return Blocks.DIRT_PATH.defaultBlockState();
            }

            return this.noise(u, v, y, 62) < 0.7F ? Blocks.MOSS_BLOCK.defaultBlockState() : Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        }

        // The plaza: checkered stone bricks inside a calcite ring, with amethyst at the four
        // points five out on the axes.
        if (d2 <= 49)
        {
            double d = Math.sqrt(d2);

            if (d > 6 && d <= 7)
            {
                return Blocks.CALCITE.defaultBlockState();
            }

            // These are the four points at (±5, 0) and (0, ±5).
            if ((u == 0 || v == 0) && Math.abs(u + v) == 5)
            {
                return Blocks.AMETHYST_BLOCK.defaultBlockState();
            }

            // + binds tighter than &, so this is the parity of u + v, which holds for negative
            // values too.
            return (u + v & 1) == 0 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState() : Blocks.STONE_BRICKS.defaultBlockState();
        }

        // The stream: water, with plank bridges where a path crosses it.
        if (this.isStream(u, v))
        {
            return this.bridge(u, v) ? Blocks.BIRCH_PLANKS.defaultBlockState() : Blocks.WATER.defaultBlockState();
        }

        // Paths run along the ring, out along the house spokes and up the tunnel.
        if (this.isPath(u, v))
        {
            return this.noise(u, v, y, 63) < 0.25F ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState() : Blocks.DIRT_PATH.defaultBlockState();
        }

        // Each house stands on its own patch of mycelium or podzol.
        for (int[] g : this.houses)
        {
            if (Math.abs(u - g[0]) <= 1 && Math.abs(v - g[1]) <= 1)
            {
                return this.kind == 0 ? Blocks.MYCELIUM.defaultBlockState() : Blocks.PODZOL.defaultBlockState();
            }
        }

        float n = this.noise(u, v, y, 64);

        if (this.kind == 0 && n < 0.18F)
        {
            return Blocks.MYCELIUM.defaultBlockState();
        }

        return n < 0.93F ? Blocks.MOSS_BLOCK.defaultBlockState() : Blocks.CLAY.defaultBlockState();
    }

    /** Paths: a ring through the houses, a spoke out to each house and a line up the tunnel. */
    private boolean isPath(int u, int v)
    {
        double d = Math.sqrt(u * u + v * v);

        // No paths on the plaza itself.
        if (d < 6.5D)
        {
            return false;
        }

        if (Math.abs(d - RING) < 0.55D)
        {
            for (int[] g : this.houses)
            {
                if (Math.abs(u - g[0]) <= 1 && Math.abs(v - g[1]) <= 1)
                {
                    return false;
                }
            }

            return true;
        }

        // A spoke from the plaza out to each house.
        for (int[] g : this.houses)
        {
            double len = Math.sqrt(g[0] * g[0] + g[1] * g[1]);
            // along is the projection onto the house direction, and across is the distance from
            // that line. len is never zero, because houses sit about 13 or more out.
            double along = (u * g[0] + v * g[1]) / len;

            if (along > 6 && along < len - 1.5D)
            {
                double across = Math.abs(u * g[1] - v * g[0]) / len;

                if (across < 0.55D)
                {
                    return true;
                }
            }
        }

        return v > 6 && Math.abs(u - tunnelMiddle(v)) < 0.6D;
    }

    /** A stream block beside a dry path block, where a path crosses the stream. */
    private boolean bridge(int u, int v)
    {
        for (int dv = -1; dv <= 1; dv++)
        {
            for (int du = -1; du <= 1; du++)
            {
                if (!this.isPath(u + du, v + dv) || this.isStream(u + du, v + dv))
                {
                    continue;
                }

                // The first dry path block found decides.
                return Math.abs(du) + Math.abs(dv) <= 1 && this.pathCrosses(u, v);
            }
        }

        return false;
    }

    /** Whether a path runs through here, with a wider margin than isPath. */
    private boolean pathCrosses(int u, int v)
    {
        double d = Math.sqrt(u * u + v * v);

        // This uses a wider margin than isPath's 0.55, so water cells beside a path still count as
        // crossed.
        if (Math.abs(d - RING) < 1.2D)
        {
            return true;
        }

        for (int[] g : this.houses)
        {
            double len = Math.sqrt(g[0] * g[0] + g[1] * g[1]);
            double along = (u * g[0] + v * g[1]) / len;

            if (along > 6 && along < len - 1.5D && Math.abs(u * g[1] - v * g[0]) / len < 1.2D)
            {
                return true;
            }
        }

        return false;
    }

    private BlockState inside(int u, int v, int y)
    {
        BlockState giant = this.giant(u, v, y);

        if (giant != null)
        {
            return giant;
        }

        // ground means the block below is solid, and top means the block above is solid.
        boolean ground = !this.open(u, v, y - 1);
        boolean top = !this.open(u, v, y + 1);

        // Tunnel blocks outside the cavern are dressed differently.
        boolean tunnel = this.inTunnel(u, v, y) && !this.inCavern(u, v, y);

        // The pixie altar at the center, on a mossy brick base, under a hanging lantern.
        int d2 = u * u + v * v;

        // d2 <= 2 covers the full 3x3 square, corners included. The floor here is gateY, so the
        // base fills the first open layer, with the altar on top.
        if (!tunnel && d2 <= 2)
        {
            if (y == this.gateY + 1 && Math.abs(u) <= 1 && Math.abs(v) <= 1)
            {
                return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
            }

            if (u == 0 && v == 0)
            {
                if (y == this.gateY + 2)
                {
                    return IafBlockRegistry.PIXIE_ALTAR.defaultBlockState();
                }

                if (y == this.gateY + 8)
                {
                    return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
                }

                if (y > this.gateY + 8)
                {
                    // The chain runs up to the roof.
                    return Blocks.IRON_CHAIN.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y);
                }
            }
        }

        if (ground)
        {
            return this.ground(u, v, y, tunnel);
        }

        // Lanterns on top of the lamp posts.
        if (this.lampPost(u, v, tunnel) && y == this.floorBelow(u, v, y) + 2)
        {
            return Blocks.LANTERN.defaultBlockState();
        }

        // Nothing hangs from a roof that is open to the sky.
        boolean roofed = y + 1 <= this.surface;
        boolean roofedTwoUp = y + 2 <= this.surface;

        // Hanging lanterns every twelve blocks along the tunnel.
        boolean hangingLantern = tunnel && v % 12 == 0 && u == (int) Math.round(tunnelMiddle(v));

        if (hangingLantern && top)
        {
            // The chain goes under the roof block and the lantern one below it, hanging from the
            // chain.
            return roofed
                ? Blocks.IRON_CHAIN.defaultBlockState().setValue(RotatedPillarBlock.AXIS, Direction.Axis.Y)
                : Blocks.CAVE_AIR.defaultBlockState();
        }

        if (hangingLantern && !this.open(u, v, y + 2))
        {
            return roofedTwoUp ? Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true) : Blocks.CAVE_AIR.defaultBlockState();
        }

        if (top)
        {
            return roofed ? this.hanging(u, v, y) : Blocks.CAVE_AIR.defaultBlockState();
        }

        // The tip of a cave vine hanging from the roof block above.
        if (roofedTwoUp && !this.open(u, v, y + 2) && this.noise(u, v, y + 1, 65) < 0.06F)
        {
            return Blocks.CAVE_VINES.defaultBlockState().setValue(CaveVines.BERRIES, this.noise(u, v, y, 66) < 0.6F);
        }

        return Blocks.CAVE_AIR.defaultBlockState();
    }

    /** The first solid block at or below y, searching no deeper than three below the gate. */
    private int floorBelow(int u, int v, int y)
    {
        // The floor below is the solid floor block. The search stops at gateY - 3, so it always
        // ends even in a fully open column.
        int f = y;

        while (f > this.gateY - 3 && this.open(u, v, f))
        {
            f--;
        }

        return f;
    }

    /**
     * Fence posts for lanterns: on alternating sides every twelve blocks in the tunnel, and beside
     * each house in the cavern.
     */
    private boolean lampPost(int u, int v, boolean tunnel)
    {
        if (tunnel)
        {
            // This alternates sides every twelve blocks. At v = 18 the post is at middle - 3, at v
            // = 30 at middle + 3. Posts fall at v % 12 == 6, halfway between the hanging lanterns
            // at multiples of 12. The tunnel starts at v 11, so v is positive and % does not go
            // negative.
            int side = (v / 12 & 1) == 0 ? 1 : -1;

            return v % 12 == 6 && u == (int) Math.round(tunnelMiddle(v) + side * 3);
        }

        // One post beside each house's spoke.
        for (int[] g : this.houses)
        {
            double len = Math.sqrt(g[0] * g[0] + g[1] * g[1]);
            // This is 9.5 out along the house direction plus one block to the side, next to the
            // spoke path. For a house at (0, -14), this gives (-1, -9), since Math.round(-9.5) is
            // -9.
            int pu = (int) Math.round(g[0] * 9.5D / len + g[1] / len);
            int pv = (int) Math.round(g[1] * 9.5D / len - g[0] / len);

            if (u == pu && v == pv)
            {
                return true;
            }
        }

        return false;
    }

    private BlockState ground(int u, int v, int y, boolean tunnel)
    {
        if (this.lampPost(u, v, tunnel))
        {
            return Blocks.BIRCH_FENCE.defaultBlockState();
        }

        // The clutter noise is keyed on the block below.
        int below = y - 1;

        // Lily pads on the stream.
        if (!tunnel && this.isStream(u, v) && !this.bridge(u, v))
        {
            // The stream cell is water at floor level, so the pad sits on the water.
            return this.noise(u, v, y, 67) < 0.2F ? Blocks.LILY_PAD.defaultBlockState() : Blocks.CAVE_AIR.defaultBlockState();
        }

        // Nothing grows on the plaza or on the paths.
        if (!tunnel && (u * u + v * v <= 49 || this.isPath(u, v)))
        {
            return Blocks.CAVE_AIR.defaultBlockState();
        }

        for (int[] g : this.houses)
        {
            // Bare right beside a house.
            if (Math.abs(u - g[0]) <= 1 && Math.abs(v - g[1]) <= 1)
            {
                return Blocks.CAVE_AIR.defaultBlockState();
            }

            // Flowers around each house.
            if (Math.abs(u - g[0]) <= 2 && Math.abs(v - g[1]) <= 2 && this.noise(u, v, y, 68) < 0.5F)
            {
                return this.flower(u, v, y);
            }
        }

        // Keep the middle of the tunnel clear.
        if (tunnel && Math.abs(u - tunnelMiddle(v)) < 1.5D)
        {
            return Blocks.CAVE_AIR.defaultBlockState();
        }

        float n = this.noise(u, v, below, 69);

        if (n < 0.2F)
        {
            return Blocks.MOSS_CARPET.defaultBlockState();
        }

        if (n < 0.26F)
        {
            return this.kind == 1 ? Blocks.AMETHYST_CLUSTER.defaultBlockState() : Blocks.FIREFLY_BUSH.defaultBlockState();
        }

        if (n < 0.30F)
        {
            return Blocks.FLOWERING_AZALEA.defaultBlockState();
        }

        if (n < 0.34F)
        {
            return Blocks.AZALEA.defaultBlockState();
        }

        if (n < 0.42F)
        {
            return this.flower(u, v, y);
        }

        if (n < 0.50F)
        {
            // Red below 0.46, brown from 0.46 to 0.50.
            return this.kind == 0 ? (n < 0.46F ? Blocks.RED_MUSHROOM : Blocks.BROWN_MUSHROOM).defaultBlockState() : Blocks.FERN.defaultBlockState();
        }

        return Blocks.CAVE_AIR.defaultBlockState();
    }

    /** Flower beds, or now and then a single flower. */
    private BlockState flower(int u, int v, int y)
    {
        float n = this.noise(u, v, y, 70);

        if (n < 0.4F)
        {
            return Blocks.PINK_PETALS.defaultBlockState()
                .setValue(FlowerBedBlock.AMOUNT, 1 + (int) (this.noise(u, v, y, 71) * 4))
                .setValue(FlowerBedBlock.FACING, Direction.from2DDataValue((int) (this.noise(u, v, y, 72) * 4)));
        }

        if (n < 0.7F)
        {
            return Blocks.WILDFLOWERS.defaultBlockState()
                .setValue(FlowerBedBlock.AMOUNT, 1 + (int) (this.noise(u, v, y, 71) * 4))
                .setValue(FlowerBedBlock.FACING, Direction.from2DDataValue((int) (this.noise(u, v, y, 72) * 4)));
        }

        Block[] flowers = {Blocks.ALLIUM, Blocks.AZURE_BLUET, Blocks.LILY_OF_THE_VALLEY, Blocks.BLUE_ORCHID, Blocks.OXEYE_DAISY};

        // The index is 0 to 4 only while noise stays below 1.
        return flowers[(int) (this.noise(u, v, y, 73) * flowers.length)].defaultBlockState();
    }

    private BlockState hanging(int u, int v, int y)
    {
        // This must match the check at the vine tip below: same argument 65, evaluated at this
        // roof block's y. Otherwise the plant and its tip stop lining up.
        if (this.noise(u, v, y, 65) < 0.06F)
        {
            return Blocks.CAVE_VINES_PLANT.defaultBlockState().setValue(CaveVines.BERRIES, false);
        }

        // Spore blossoms, glow lichen and cave vines on the roof.
        float n = this.noise(u, v, y, 74);

        if (n < 0.012F)
        {
            return Blocks.SPORE_BLOSSOM.defaultBlockState();
        }

        if (n < 0.10F)
        {
            return Blocks.GLOW_LICHEN.defaultBlockState().setValue(MultifaceBlock.getFaceProperty(Direction.UP), true);
        }

        if (n < 0.14F)
        {
            return Blocks.CAVE_VINES.defaultBlockState().setValue(CaveVines.BERRIES, this.noise(u, v, y, 66) < 0.6F);
        }

        // Hanging roots only in the azalea cavern.
        if (this.kind == 2 && n < 0.18F)
        {
            return Blocks.HANGING_ROOTS.defaultBlockState();
        }

        return Blocks.CAVE_AIR.defaultBlockState();
    }

    /** The giant mushrooms, crystal pillars or trees standing between the houses. */
    private @Nullable BlockState giant(int u, int v, int y)
    {
        for (int[] g : this.giants)
        {
            int du = u - g[0];
            int dv = v - g[1];

            // This skips giants more than four blocks away before the costlier floorAt call.
            if (Math.abs(du) > 4 || Math.abs(dv) > 4)
            {
                continue;
            }

            int base = this.floorAt(g[0], g[1]);
            int h = g[2];
            int dy = y - base;

            if (dy <= 0)
            {
                continue;
            }

            int r2 = du * du + dv * dv;

            switch (this.kind)
            {
                case 1:
                    // Amethyst pillars with a froglight tip and a cluster on top.
                    int width = dy <= 1 ? 2 : dy <= h / 2 ? 1 : 0;

                    if (Math.abs(du) <= width && Math.abs(dv) <= width && dy <= h && r2 <= width * width + 1)
                    {
                        return dy == h ? Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState() : Blocks.AMETHYST_BLOCK.defaultBlockState();
                    }

                    if (du == 0 && dv == 0 && dy == h + 1)
                    {
                        return Blocks.AMETHYST_CLUSTER.defaultBlockState();
                    }

                    break;

                case 2:
                    // Oak trunks with azalea crowns.
                    if (du == 0 && dv == 0 && dy <= h - 1)
                    {
                        return Blocks.OAK_LOG.defaultBlockState();
                    }

                    int cy = h;
                    int ddy = dy - cy;

                    // The crown rows span dy h - 2 to h + 1. r2 is at most 10 on the middle row, 8
                    // one row off, and 2 two below.
                    if (r2 + ddy * ddy * 2 <= 10 && ddy >= -2 && ddy <= 1)
                    {
                        BlockState leaves = (this.noise(u, v, y, 75) < 0.4F ? Blocks.FLOWERING_AZALEA_LEAVES : Blocks.AZALEA_LEAVES).defaultBlockState();

                        return leaves.setValue(LeavesBlock.PERSISTENT, true);
                    }

                    // Hanging roots under the crown.
                    if (ddy == -3 && r2 <= 6 && r2 > 0 && this.noise(u, v, y, 76) < 0.50F)
                    {
                        return Blocks.HANGING_ROOTS.defaultBlockState();
                    }

                    break;

                default:
                    // The color is fixed per giant, by the parity of its position.
                    boolean red = (g[0] + g[1] & 1) == 0;

                    if (du == 0 && dv == 0 && dy < (red ? h - 1 : h))
                    {
                        return Blocks.MUSHROOM_STEM.defaultBlockState();
                    }

                    if (red)
                    {
                        if (dy >= h - 1 && dy <= h + 1 && r2 <= (dy == h + 1 ? 2 : 6) && (dy == h + 1 || r2 >= (dy == h ? 0 : 4)))
                        {
                            return Blocks.RED_MUSHROOM_BLOCK.defaultBlockState();
                        }

                        // A shroomlight under the cap.
                        if (dy == h - 1 && du == 0 && dv == 0)
                        {
                            return Blocks.SHROOMLIGHT.defaultBlockState();
                        }
                    }
                    else
                    {
                        // A flat brown cap.
                        if (dy == h && r2 <= 12)
                        {
                            return Blocks.BROWN_MUSHROOM_BLOCK.defaultBlockState();
                        }

                        if (dy == h - 1 && r2 == 2)
                        {
                            return Blocks.SHROOMLIGHT.defaultBlockState();
                        }
                    }
                    break;
            }
        }

        return null;
    }

    @Override
    protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random)
    {
        // The house wood follows the cavern's kind.
        Block[] blocks = switch (this.kind)
        {
            case 1 -> new Block[] {IafBlockRegistry.PIXIE_HOUSE_BIRCH, IafBlockRegistry.PIXIE_HOUSE_OAK};
            case 2 -> new Block[] {IafBlockRegistry.PIXIE_HOUSE_OAK, IafBlockRegistry.PIXIE_HOUSE_SPRUCE, IafBlockRegistry.PIXIE_HOUSE_DARK_OAK};
            default -> new Block[] {IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_RED, IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_BROWN};
        };

        for (int i = 0; i < HOUSES; i++)
        {
            int[] g = this.houses[i];
            BlockPos pos = this.world(g[0], g[1], this.gateY + 1);

            // Each house is placed only by the chunk that contains it, so repeated calls for other
            // chunks never place it twice.
            if (!chunkBox.isInside(pos))
            {
                continue;
            }

            Block block = blocks[i % blocks.length];
            BlockPos middle = this.world(0, 0, pos.getY());

            // The door faces the plaza.
            Direction toPlaza = Direction.getApproximateNearest(middle.getX() - pos.getX(), 0, middle.getZ() - pos.getZ());

            // Flag 2 sends the change to clients without neighbor updates.
            level.setBlock(pos, block.defaultBlockState().setValue(BlockPixieHouse.FACING, toPlaza), 2);

            if (level.getBlockEntity(pos) instanceof TileEntityPixieHouse house)
            {
                // The house type follows its block; the pixie's type comes from the noise.
                house.houseType = TileEntityPixieHouse.getHouseTypeFromBlock(block);
                house.hasPixie = true;
                // % 5 keeps the type within 0..4 even if noise reaches 1.
                house.pixieType = Mth.floor(this.noise(g[0], g[1], 0, 77) * 5) % 5;
            }
        }

        // Six pixies around the plaza.
        for (int i = 0; i < 6; i++)
        {
            double angle = Math.PI * 2 * i / 6D;
            // The pixies are four blocks out, at heights gateY + 3 to gateY + 5, above the altar
            // at gateY + 2.
            BlockPos pos = this.world((int) Math.round(Math.sin(angle) * 4), (int) Math.round(Math.cos(angle) * 4), this.gateY + 3 + (i % 3));

            if (!chunkBox.isInside(pos))
            {
                continue;
            }

            EntityPixie pixie = IafEntityRegistry.PIXIE.create(level.getLevel(), EntitySpawnReason.STRUCTURE);

            if (pixie != null)
            {
                pixie.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, random.nextFloat() * 360F, 0);
                pixie.setColor(random.nextInt(5));
                // Without this the pixies could despawn.
                pixie.setPersistenceRequired();

                level.addFreshEntity(pixie);
            }
        }
    }

}
