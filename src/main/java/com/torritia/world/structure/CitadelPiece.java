package com.torritia.world.structure;

import com.torritia.IafMod;
import com.torritia.block.IafBlockRegistry;
import com.torritia.boss.CastleWard;
import com.torritia.boss.ThroneFight;
import com.torritia.entity.EntityBlackFrostGuard;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDreadMob;
import com.torritia.entity.IafEntityRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The dread citadel: a walled bailey with towers and a gatehouse, and at the back a keep with
 * a grand hall and the throne room where the sleeping queen sits with a frost guard behind her.
 */
public class CitadelPiece extends BuiltPiece {

    static final int CURTAIN_HALF = 44;      // curtain wall half-width (u)
    static final int CURTAIN_LENGTH = 132;   // curtain wall spans v = 0..CURTAIN_LENGTH
    public static final int MIDDLE = 66;

    private static final int WALL = 3;       // outer curtain wall thickness
    private static final int WALL_H = 14;

    private static final int KEEP_HALF = 28; // keep half-width (u)
    private static final int KEEP_V0 = 52;   // keep spans v = KEEP_V0..KEEP_V1
    /**
     * 28 + 101 = 129, which is CURTAIN_LENGTH - WALL, so the keep's back end sits on the inner face
     * of the back curtain wall.
     */
    private static final int KEEP_V1 = KEEP_HALF + 101;
    private static final int HALL_H = 24;    // grand hall ceiling; the arch into the throne room at ARCH_V
    private static final int ARCH_V = 76;
    private static final int ROOM_H = 30;    // throne room: taller, with a window
    public static final int THRONE_V = 89;   // centre row of the throne dais
    private static final int OLD_THRONE_V = 121; // throne row of the older keep layout
    public static final int GUARD_BEHIND = 20;   // frost knight this far behind the queen
    /**
     * The bed is centred on row 110, which is THRONE_V + 1 + GUARD_BEHIND, so the frost knight's
     * post is the middle of the bed.
     */
    private static final double BED_U = 23.5, BED_V = 16.0; // radii of the ice bed in the throne room floor

    private static final int ROOF_V = THRONE_V + 13;

    private static final int BLEND = 10;     // the ground eases back to the terrain over this distance
    private static final int DEPTH = 24;     // foundations reach this far below the gate
    private static final int TOP = 52;       // highest block above the gate

    // {u, v, radius, height}: corner towers, then towers along the side walls
    private static final int[][] TOWERS = {
        {-KEEP_HALF - 15, KEEP_V0 - 51, 6, 24}, {KEEP_HALF + 15, KEEP_V0 - 51, 6, 24},
        {-KEEP_HALF - 15, KEEP_V1 + 2, 6, 26}, {KEEP_HALF + 15, KEEP_V1 + 2, 6, 26},
        {-KEEP_HALF - 15, MIDDLE, 5, 20}, {KEEP_HALF + 15, MIDDLE, 5, 20},
        {-KEEP_HALF - 15, MIDDLE + 34, 5, 20}, {KEEP_HALF + 15, MIDDLE + 34, 5, 20},
    };

    private int ground; // terrain floor of the current column

    public CitadelPiece(int gx, int gy, int gz, int facing, long seed) {
        // The bounds are the footprint plus BLEND: |u| <= 50 + 10 and v from -10 - 10 to 138 + 10,
        // with height DEPTH below the gate to TOP above it.
        super(IafStructures.DREAD_CITADEL_PIECE, gx, gy, gz, facing, 0, 0,
            seed, -60, 60,
            -20, 148, gy - DEPTH, gy + TOP);
    }

    public CitadelPiece(CompoundTag tag) {
        super(IafStructures.DREAD_CITADEL_PIECE, tag);
    }

    @Override protected int plantClearing() { return BLEND; }

    /** Air the piece carves out stays open instead of being replanted. */
    @Override protected boolean keptOpen(WorldGenLevel level, int u, int v, int y) {
        // Same footprint as at(), without the blend ring, and never below the gate.
        if (Math.abs(u) > 50 || v < -10 || v > 138 || y < gateY) return false;
        BlockState kept = at(level, u, v, y);
        return kept != null && kept.isAir();
    }

    @Override protected void column(WorldGenLevel level, int u, int v, int x, int z) {
        // at() reads this field, so column() must run for a column before at() is asked about any
        // of its cells there.
        ground = DreadPieces.groundAt(level, x, z, gateY - DEPTH - 6);
    }

    /** Where the queen sits on her throne. */
    public BlockPos throneSeat() { return world(0, THRONE_V + 1, gateY + 3); }

    /** The frost knight's post, behind the queen's back. */
    public BlockPos guard() { return world(0, THRONE_V + 1 + GUARD_BEHIND, gateY); }

    // ------------------------- the queen's move -------------------------------------------

    private static final class Renewal {
        int v = KEEP_V0;
    }

    private static final Map<BlockPos, Renewal> RENEWALS = new HashMap<>();
    private static final int ROWS_A_TICK = 2;

    public static final int DONE = 0, WAIT = 1, WORKING = 2;

    /**
     * Rebuilds the keep of an older citadel a few rows a tick so the queen's throne ends up
     * where this layout puts it, then moves her, her guards and the fight there. Returns DONE,
     * WAIT while the keep is not loaded, or WORKING while rows remain.
     */
    public static int renewThroneRoom(ServerLevel level, EntityCryonaAsleep queen) {
        StructureStart start = CastleWard.citadelAt(level, queen.throne());
        if (start == null) return DONE;
        CitadelPiece piece = null;
        for (StructurePiece p : start.getPieces()) if (p instanceof CitadelPiece c) piece = c;
        // Already seated where this layout puts her, so there is nothing to rebuild; this also
        // makes every call after a finished job return DONE.
        if (piece == null || queen.throne().equals(piece.throneSeat())) return DONE;

        Renewal job = RENEWALS.get(piece.gate());
        if (job == null) {
            // No job exists until the whole keep is loaded, so no row is rebuilt while part of the
            // keep could still be missing.
            if (!piece.keepLoaded(level)) return WAIT;    // try again once the keep is loaded
            job = new Renewal();
            // Jobs are keyed by the citadel's gate, so later calls resume at job.v instead of
            // starting over.
            RENEWALS.put(piece.gate(), job);
        }
        // The keep has rows 52..129, 78 in all, so at two rows a call the rebuild takes 39 calls.
        for (int i = 0; i < ROWS_A_TICK && job.v <= KEEP_V1; i++) piece.renewRow(level, job.v++);
        if (job.v <= KEEP_V1) return WORKING;

        // The job leaves the map before finishing, so a call after this one finds no job and takes
        // the early DONE path.
        RENEWALS.remove(piece.gate());
        piece.finishRenewal(level);
        // Read before the queen is seated at the new throne, so it still names the spot she is
        // leaving.
        BlockPos from = queen.throne();
        queen.seat(piece.throneSeat(), piece.guard());
        // Every frost guard within 48 blocks of her is sent to the same single post.
        for (EntityBlackFrostGuard frost : level.getEntitiesOfClass(
                EntityBlackFrostGuard.class, queen.getBoundingBox().inflate(48.0))) {
            BlockPos at = piece.guard();
            frost.place(at, queen.getYRot());
        }
        ThroneFight.moved(level.getServer(), level.dimension(), from, piece.throneSeat(),
            piece.guard());
        IafMod.LOGGER.info("An older citadel's keep made anew at {}: her throne {} -> {}",
            piece.gate(), from, piece.throneSeat());
        return DONE;
    }

    private boolean keepLoaded(ServerLevel level) {
        // Samples every 8 blocks, half a chunk, so no chunk column of the keep is skipped. The
        // bounds overshoot by 7 and are clamped, so the last sample lands on the far edge; for v
        // that is 52, 60, ..., 124, then 132 clamped to 129.
        for (int v = KEEP_V0; v <= KEEP_V1 + 7; v += 8)
            for (int u = -KEEP_HALF; u <= KEEP_HALF + 7; u += 8)
                if (!level.isLoaded(world(Math.min(u, KEEP_HALF), Math.min(v, KEEP_V1), gateY))) return false;
        return true;
    }

    private void renewRow(ServerLevel level, int v) {
        // gateY + 52 equals TOP; above it at() returns null anyway. The lowest row, gateY - 1, is
        // the floor course.
        int ceiling = gateY + ROOM_H + 22;
        BlockPos oldChest = world(-3, OLD_THRONE_V + 2, gateY + 3);
        for (int u = -KEEP_HALF; u <= KEEP_HALF; u++) {
            for (int y = gateY - 1; y <= ceiling; y++) {
                // Rows here never reach a branch of at() that reads ground: |u| <= KEEP_HALF and y >=
                // gateY - 1 stay inside the footprint, above the foundations and clear of every
                // tower, so no column() call is needed first.
                BlockState want = at(level, u, v, y);
                BlockPos p = world(u, v, y);
                // Null cells are left untouched and only differing cells are written; the old
                // chest's cell waits for finishRenewal. Flag 2 updates clients without neighbour
                // updates.
                if (want != null && !p.equals(oldChest) && !level.getBlockState(p).equals(want))
                    level.setBlock(p, want, 2);
            }
        }
    }

    private void finishRenewal(ServerLevel level) {
        BlockPos table = world(-3, THRONE_V + 2, gateY + 3);
        // The chest goes in only after every row is rebuilt, because at() gives air at this cell
        // and renewRow would otherwise overwrite it.
        level.setBlock(table, Blocks.CHEST.defaultBlockState()
            .setValue(ChestBlock.FACING, forwardDir().getOpposite()), 2);
        // The old chest's contents move to the chest beside the new throne. The old chest is read
        // and emptied only now, so a stop mid-job leaves its items and table in the world.
        BlockPos old = world(-3, OLD_THRONE_V + 2, gateY + 3);
        if (level.getBlockEntity(old) instanceof ChestBlockEntity oldChest
                && level.getBlockEntity(table) instanceof ChestBlockEntity chest) {
            // An unrolled loot table and its seed are carried over, so the new chest rolls the
            // same loot the old one would have.
            if (oldChest.getLootTable() != null)
                chest.setLootTable(oldChest.getLootTable(), oldChest.getLootTableSeed());
            // Bounded by both chests' sizes.
            for (int i = 0; i < oldChest.getContainerSize() && i < chest.getContainerSize(); i++)
                chest.setItem(i, oldChest.getItem(i).copy());
            oldChest.setLootTable(null, 0L);
            oldChest.clearContent();
        }
        BlockState oldWant = at(level, -3, OLD_THRONE_V + 2, gateY + 3);
        if (oldWant != null) level.setBlock(old, oldWant, 2);
        // players left stuck inside the rebuilt keep are moved out to the arch
        AABB room = new AABB(Vec3.atCenterOf(world(-KEEP_HALF, KEEP_V0, gateY - 1)),
            Vec3.atCenterOf(world(KEEP_HALF, KEEP_V1, gateY + ROOM_H + 22)));
        BlockPos deck = world(0, ARCH_V - 3, gateY);
        for (Player p : level.getEntitiesOfClass(Player.class, room)) {
            // Only players overlapping blocks after the rebuild are moved, to the hall floor three
            // rows before the arch.
            if (!level.noCollision(p))
                p.teleportTo(deck.getX() + 0.5, deck.getY(), deck.getZ() + 0.5);
        }
    }

    // --------------------------- surfaces ---------------------------------------------------

    /** Weathered keep stone: mostly deepslate brick, with cracked and tiled courses mixed in. */
    private BlockState stone(int u, int v, int y) {
        float n = noise(u, v, y, 21);
        return (n < 0.55F ? Blocks.DEEPSLATE_BRICKS
            : n < 0.67F ? Blocks.CRACKED_DEEPSLATE_BRICKS
            : n < 0.85F ? Blocks.DEEPSLATE_TILES
            : Blocks.POLISHED_BLACKSTONE_BRICKS).defaultBlockState();
    }

    private BlockState foundation(int u, int v, int y) {
        return (noise(u, v, y, 22) < 0.6F ? Blocks.COBBLED_DEEPSLATE : Blocks.DEEPSLATE)
            .defaultBlockState();
    }

    @Override
    protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
        int g = gateY;
        int dy = y - g;
        int au = Math.abs(u);

        // outside the footprint the ground eases from the gate level back to the terrain
        double ou = Math.max(0, au - 50);
        double ov = Math.max(0, Math.max(-10 - v, v - 138));
        double out = Math.sqrt(ou * ou + ov * ov);
        if (out > BLEND) return null;
        if (out > 0) {
            double t = out / BLEND;
            // Smoothstep, so the ground leaves the footprint and meets the terrain without a kink.
            // Example: gate 64, ground 70, out 5 gives t = 0.5 and target round(66.5) = 67.
            t = t * t * (3 - 2 * t);
            int target = (int) Math.round((g - 1) * (1 - t) + ground * t);
            if (y == target) {
                return v < 0 && au <= WALL ? Blocks.PACKED_ICE.defaultBlockState()
                    : Blocks.SNOW_BLOCK.defaultBlockState();
            }
            // Fill under the eased surface stops 12 below the gate; deeper ground is left as it
            // is.
            if (y < target) return y > ground && y > g - 12 ? Blocks.PACKED_ICE.defaultBlockState() : null;
            // Terrain rising above the eased surface is cut away, always up to at least gateY + 3.
            return y > Math.max(ground, g + 3) ? null : Blocks.AIR.defaultBlockState();
        }

        // foundations down to the ground
        if (y < g - 1) {
            return y > ground ? foundation(u, v, y) : null;
        }

        // Towers are tested first, so they win over the gatehouse, the curtain wall and the bailey
        // where they overlap.
        for (int[] tb : TOWERS) {
            int du = u - tb[0], dv = v - tb[1];
            if (du * du + dv * dv <= tb[2] * tb[2])
                return tower(u, v, y, dy, Math.sqrt(du * du + dv * dv), tb[2], tb[3]);
        }

        // gatehouse() returns null for cells it does not own, such as the passage at v 3..4, so
        // those fall through to the wall and bailey.
        if (v >= -6 && v <= WALL + 1 && au <= WALL + 7) {
            BlockState gate = gatehouse(u, v, y, dy, au);
            if (gate != null) return gate;
        }

        // outer curtain wall around the bailey and the keep
        if (au <= CURTAIN_HALF && v >= 0 && v <= CURTAIN_LENGTH) {
            if (au <= CURTAIN_HALF - WALL && v >= WALL && v <= CURTAIN_LENGTH - WALL) {
                if (au <= KEEP_HALF && v >= KEEP_V0) return keep(u, v, y, dy, au);
                return bailey(u, v, y, dy, au);
            }
            return outerWall(u, v, y, dy, au);
        }
        if (y == g - 1) {
            return v < 0 && au <= WALL ? Blocks.PACKED_ICE.defaultBlockState()
                : noise(u, v, y, 23) < 0.75F ? Blocks.SNOW_BLOCK.defaultBlockState()
                : Blocks.PACKED_ICE.defaultBlockState();
        }
        // Nothing is written above TOP; every section ends with the same dy <= 52 rule.
        return dy <= 52 ? Blocks.AIR.defaultBlockState() : null;
    }

    // --------------------------- the gatehouse & towers ------------------------------------

    private BlockState tower(int u, int v, int y, int dy, double r, int rad, int top) {
        if (dy == -1) return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
        if (dy < top) {
            // arrow slits only on the faces looking out of the walls
            if (r > rad - 1.5) return dy % 7 == 4 && (Math.abs(u) > CURTAIN_HALF - 2 || v < WALL || v > KEEP_V1) && r > rad - 0.8
                ? Blocks.IRON_BARS.defaultBlockState()
                : dy % 7 == 6 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState() : stone(u, v, y);
            return dy > 0 && dy % 7 == 0 ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                : Blocks.AIR.defaultBlockState();
        }
        if (dy == top) return r > rad - 1.5 ? stone(u, v, y)
            : Blocks.POLISHED_BLACKSTONE.defaultBlockState();
        if (dy == top + 1 && r > rad - 1) {
            // (u + v) & 1 gives a checkerboard of merlons. + binds tighter than &, and the mask
            // also reads parity correctly for negative sums, where % 2 would give -1.
            return (u + v & 1) == 0 ? stone(u, v, y) : Blocks.AIR.defaultBlockState();
        }
        int up = dy - top - 2;
        if (up >= 0) {
            // conical slate roof with an ice finial
            double rc = rad - 1.5 - up * 0.55;
            // The cone narrows 0.55 a level. For radius 6 it closes at up = 8, and the ice finial
            // fills the centre column (r = 0 only) from up 8 to 12.
            if (rc > 0.5 && r <= rc && r > rc - 1.3)
                return Blocks.DEEPSLATE_TILES.defaultBlockState();
            if (rc <= 0.5 && r < 0.75 && up < (rad - 1.5) / 0.55 + 4)
                return Blocks.BLUE_ICE.defaultBlockState();
        }
        return dy <= 52 ? Blocks.AIR.defaultBlockState() : null;
    }

    private @Nullable BlockState gatehouse(int u, int v, int y, int dy, int au) {
        // Tower cells are |u| 4..10, with outer faces at |u| 4 and 10 and at v -6 and 4.
        boolean towers = au >= 4 && au <= WALL + 7;
        boolean arch = au <= 3 && v <= 2;
        if (!towers && !arch) return null;
        if (dy == -1) {
            return !arch ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                // ice down the middle of the passage, tiles beside it
                : (au <= 1 ? Blocks.PACKED_ICE : IafBlockRegistry.DREAD_STONE_TILE).defaultBlockState();
        }
        if (towers) { // gate towers with a crenellated top and a blue-ice beacon
            boolean wall = au == WALL + 1 || au == WALL + 7 || v == -6 || v == WALL + 1;
            if (dy < 20) {
                if (wall && dy % 6 == 3 && (v == -6 || au == WALL + 7)) return Blocks.IRON_BARS.defaultBlockState();
                return wall ? stone(u, v, y) : dy > 0 && dy % 7 == 0
                    ? Blocks.POLISHED_BLACKSTONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
            }
            if (dy == 20) return stone(u, v, y);
            if (dy == 21) return wall && (u + v & 1) == 0 ? stone(u, v, y) : Blocks.AIR.defaultBlockState();
            if (au == WALL + 4 && v == -1 && dy >= 22 && dy <= 24) {
                return Blocks.BLUE_ICE.defaultBlockState();
            }
            return dy <= 52 ? Blocks.AIR.defaultBlockState() : null;
        }
        // the passage itself: a stepped arch, iron gate at v = -3
        int h = au <= 1 ? 9 : au == 2 ? 8 : 7;
        if (dy < h) {
            // The portcullis bars fill only the top course, so the passage stays walkable.
            if (v == -3 && dy >= h - 1) return Blocks.IRON_BARS.defaultBlockState();
            return Blocks.AIR.defaultBlockState();
        }
        if (dy < 20) return dy == h && v == -6 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
            : stone(u, v, y);
        if (dy == 20) return stone(u, v, y);
        if (dy == 21 && v == -6) return (u + v & 1) == 0 ? stone(u, v, y) : Blocks.AIR.defaultBlockState();
        return dy <= 52 ? Blocks.AIR.defaultBlockState() : null;
    }

    // --------------------------- sections ---------------------------------------------------

    private BlockState outerWall(int u, int v, int y, int dy, int au) {
        if (dy == -1) return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
        if (v < WALL && au <= 3) { // the gate passage runs through the wall
            // Must match the stepped arch heights in gatehouse().
            int h = au <= 1 ? 9 : au == 2 ? 8 : 7;
            if (dy < h) return Blocks.AIR.defaultBlockState();
        }
        if (dy < WALL_H) return dy % 6 == 5 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
            : stone(u, v, y);
        if (dy == WALL_H) return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        if (dy == WALL_H + 1) {
            boolean edge = au == CURTAIN_HALF || v == 0 || v == CURTAIN_LENGTH;
            if (edge) return (u + v & 1) == 0 ? stone(u, v, y) : Blocks.AIR.defaultBlockState();
            // torches scattered along the wall walk
            return Math.floorMod(u * 5 + v * 3, 17) == 0 && !edge
                ? IafBlockRegistry.DREAD_TORCH.defaultBlockState() : Blocks.AIR.defaultBlockState();
        }
        return dy <= 52 ? Blocks.AIR.defaultBlockState() : null;
    }

    private BlockState bailey(int u, int v, int y, int dy, int au) {
        // the approach path straight up the centreline to the keep
        boolean path = au <= 3 && v < KEEP_V0;
        if (dy == -1) {
            if (path) return (au == 3 ? IafBlockRegistry.DREAD_STONE_TILE : Blocks.PACKED_ICE)
                .defaultBlockState();
            float n = noise(u, v, y, 24);
            return (n < 0.7F ? Blocks.SNOW_BLOCK : n < 0.9F ? Blocks.PACKED_ICE
                : Blocks.POLISHED_DEEPSLATE).defaultBlockState();
        }
        if (path) return dy <= 52 ? Blocks.AIR.defaultBlockState() : null;
        // soul-fire braziers beside the path
        if (au == 5 && v >= 10 && v <= 48 && v % 9 == 1) {
            if (dy == 0) return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            if (dy == 1) return Blocks.SOUL_CAMPFIRE.defaultBlockState()
                .setValue(CampfireBlock.LIT, true);
        }
        // 2x2 ice obelisks topped by soul lanterns, mirrored on both sides
        int[][] obs = {{24, 18}, {32, 38}, {36, 80}, {36, 118}, {16, 44}};
        for (int[] ob : obs) {
            int du = au - ob[0], dv = v - ob[1];
            if (du >= 0 && du <= 1 && dv >= 0 && dv <= 1) {
                // The height is sampled at the obelisk's own corner, signed by side, so all four
                // cells of one obelisk agree while the mirrored one can differ.
                int h = 7 + (int) (noise(ob[0] * (u < 0 ? -1 : 1), ob[1], 0, 25) * 4);
                if (dy < h) return (dy % 3 == 2 ? Blocks.BLUE_ICE : Blocks.PACKED_ICE)
                    .defaultBlockState();
                if (dy == h && du == 0 && dv == 0) return Blocks.SOUL_LANTERN.defaultBlockState();
            }
        }
        // skulls on posts scattered over the front of the bailey
        if (v >= 8 && v <= 46 && au >= 10 && au <= 38
            && Math.floorMod(u, 4) == 0 && Math.floorMod(v, 5) == 0 && noise(u, v, 0, 26) < 0.55F) {
            if (dy == 0) return Blocks.MOSSY_STONE_BRICK_WALL.defaultBlockState();
            if (dy == 1) return Blocks.SKELETON_SKULL.defaultBlockState()
                .setValue(SkullBlock.ROTATION, (int) (noise(u, v, y, 27) * 16));
        }
        if (dy == 0) {
            float n = noise(u, v, y, 28);
            if (n < 0.04F) return Blocks.DEAD_BUSH.defaultBlockState();
            if (n < 0.055F) return Blocks.COBWEB.defaultBlockState();
        }
        return dy <= 52 ? Blocks.AIR.defaultBlockState() : null;
    }

    private BlockState keep(int u, int v, int y, int dy, int au) {
        // Rows 76..78 are the arch between the rooms; the throne room starts at row 79.
        boolean throneRoom = v > ARCH_V + 2;
        int h = throneRoom ? ROOM_H + 1 : HALL_H + 1;
        boolean side = au > KEEP_HALF - 3;
        boolean end = v < KEEP_V0 + 3 || v > KEEP_V1 - 3;

        if (dy == -1) return side || end ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
            : floor(u, v, y, au, throneRoom);

        if (side || end) {
            // grand-hall archway
            if (v < KEEP_V0 + 3 && au <= 4) {
                int arch = au <= 2 ? 11 : au == 3 ? 10 : 9;
                if (dy < arch) return Blocks.AIR.defaultBlockState();
                if (dy == arch && v == KEEP_V0) return IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED
                    .defaultBlockState(); // keystone
            }
            // ice windows along the side walls
            if (au > KEEP_HALF - 3 && dy >= 6
                && dy <= (throneRoom ? ROOM_H - 10 : HALL_H - 9)
                && Math.floorMod(v - 4, 8) == 0 && v > KEEP_V0 + 4 && v < KEEP_V1 - 4) {
                return Blocks.ICE.defaultBlockState();
            }
            // rows of sea lanterns on the throne room's side walls
            if (throneRoom && au == KEEP_HALF - 2 && (dy == 4 || dy == 10 || dy == 16)
                && Math.floorMod(v, 4) == 2 && v > ARCH_V + 3 && v < KEEP_V1 - 3) {
                return Blocks.SEA_LANTERN.defaultBlockState();
            }
            // the ice window in the throne room's far end wall
            if (throneRoom && v == KEEP_V1 - 2 && au <= KEEP_HALF - 6 && dy >= 1
                && dy <= 26) {
                return Math.floorMod(u, 4) == 0 && dy % 5 == 3 ? Blocks.SEA_LANTERN.defaultBlockState()
                    : au <= KEEP_HALF - 8 && dy <= 24
                    ? Blocks.PACKED_ICE.defaultBlockState() : Blocks.BLUE_ICE.defaultBlockState();
            }
            if (dy < h) {
                return dy % 8 == 7 ? IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED
                    .defaultBlockState() : stone(u, v, y);
            }
            if (dy == h) {
                boolean edge = au == KEEP_HALF || v == KEEP_V0 || v == KEEP_V1;
                return (edge && (u + v & 1) == 0 ? stone(u, v, y)
                    : edge ? Blocks.AIR.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            }
            return roof(u, v, y, dy, au);
        }

        if (v >= ARCH_V && v <= ARCH_V + 2) { // the round arch between the hall and the throne room
            // Example: 16 high on the centreline, falling to 9 at |u| = 7.
            double arch = 9 + Math.sqrt(Math.max(0, 49 - u * u));
            if (au <= 7 && dy < arch) return Blocks.AIR.defaultBlockState();
            if (dy <= ROOM_H + 1) return (au <= 8 && dy <= arch + 1
                ? Blocks.CHISELED_DEEPSLATE.defaultBlockState() : stone(u, v, y));
            return roof(u, v, y, dy, au);
        }

        if (!throneRoom) return hall(u, v, y, dy, au);
        return throneRoom(u, v, y, dy, au);
    }

    private BlockState floor(int u, int v, int y, int au, boolean room) {
        if (!room) { // grand hall: an ice aisle down the middle
            if (au <= 2) return Blocks.BLUE_ICE.defaultBlockState();
            if (au == 3 && v % 4 == 0) return Blocks.SEA_LANTERN.defaultBlockState();
            if (v % 8 == 0) return IafBlockRegistry.DREAD_STONE_TILE.defaultBlockState();
            return ((u + v & 1) == 0 ? Blocks.POLISHED_DEEPSLATE : Blocks.DEEPSLATE_TILES)
                .defaultBlockState();
        }
        // her ice bed, rimmed with chiselled brick and sea lanterns
        double e = bed(u, v);
        if (e <= 0.9) return Blocks.BLUE_ICE.defaultBlockState();
        if (e <= 1.0) return (u + v & 3) == 0 ? Blocks.SEA_LANTERN.defaultBlockState()
            : IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState();
        // sea lanterns line the approach to the throne
        if (au == 3 && Math.floorMod(v, 3) == 0 && v < THRONE_V - 4) return Blocks.SEA_LANTERN.defaultBlockState();
        // rings of tile and ice around the throne
        int dv = v - (THRONE_V + 1);
        double r = Math.sqrt(u * u + dv * dv);
        return (int) r % 5 < 2 ? IafBlockRegistry.DREAD_STONE_TILE.defaultBlockState()
            : Blocks.PACKED_ICE.defaultBlockState();
    }

    private BlockState hall(int u, int v, int y, int dy, int au) {
        if (dy == HALL_H) return Blocks.DEEPSLATE_TILES.defaultBlockState();
        if (dy > HALL_H) return roof(u, v, y, dy, au);
        // ice-cored pillars, two down each side
        for (int pv = KEEP_V0 + 8; pv <= KEEP_V0 + 16; pv += 8) {
            if (Math.abs(au - 13) <= 1 && Math.abs(v - pv) <= 1) {
                if (au == 13 && v == pv) return Blocks.BLUE_ICE.defaultBlockState();
                boolean ring = au == 13 || v == pv; // the pillar's faces carry sea lanterns
                return ring && dy % 6 == 3 ? Blocks.SEA_LANTERN.defaultBlockState()
                    : dy % 6 == 0 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
                    : Blocks.DEEPSLATE_BRICKS.defaultBlockState();
            }
            // a soul lantern hanging on a chain beside each pillar
            if (au == 6 && v == pv + 4) {
                if (dy >= HALL_H - 7) return DreadPieces.chain();
                if (dy == HALL_H - 8) return Blocks.SOUL_LANTERN.defaultBlockState()
                    .setValue(LanternBlock.HANGING, true);
            }
        }
        // soul campfires along the side walls
        if (au == KEEP_HALF - 6 && v >= KEEP_V0 + 6 && v <= ARCH_V - 2 && (v - 58) % 8 == 0) {
            if (dy == 0) return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            if (dy == 1) return Blocks.SOUL_CAMPFIRE.defaultBlockState()
                .setValue(CampfireBlock.LIT, true);
        }
        return Blocks.AIR.defaultBlockState();
    }

    private static double bed(int u, int v) {
        // 110 is a literal. It must stay equal to the guard row (THRONE_V + 1 + GUARD_BEHIND), or
        // the post drifts off the bed's centre. Rows run 94..126, starting one row behind the
        // dais, which ends at THRONE_V + 4 = 93.
        double bu = u / BED_U, bv = (v - 110) / BED_V;
        return Math.sqrt(bu * bu + bv * bv);
    }

    private BlockState throneRoom(int u, int v, int y, int dy, int au) {
        if (dy == ROOM_H) return Blocks.DEEPSLATE_TILES.defaultBlockState();
        if (dy > ROOM_H) return roof(u, v, y, dy, au);

        // a raised rim around the back of her bed
        double e = bed(u, v);
        if (dy == 0 && e > 1.0 && e <= 1.07 && v > THRONE_V + 4)
            return IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState();

        // ice pillars flanking the approach
        for (int pv : new int[]{81, 87}) {
            if (Math.abs(au - 16) <= 1 && Math.abs(v - pv) <= 1) {
                if (au == 16 && v == pv) return Blocks.BLUE_ICE.defaultBlockState();
                if ((au == 16 || v == pv) && dy % 6 == 3) {
                    return Blocks.SEA_LANTERN.defaultBlockState();
                }
                return dy % 6 == 0 ? Blocks.CHISELED_DEEPSLATE.defaultBlockState()
                    : Blocks.PACKED_ICE.defaultBlockState();
            }
        }

        // soul lanterns hanging from the ceiling on chains
        int bv = v - 110;
        // Hanging lanterns at (±10, 110), (0, 120) and (0, 84), with chains above dy 22.
        if (((au == 10 && bv == 0)
            || (u == 0 && (bv == 10 || v == 84))) && dy >= ROOM_H - 8) {
            return dy == ROOM_H - 8 ? Blocks.SOUL_LANTERN.defaultBlockState()
                .setValue(LanternBlock.HANGING, true)
                : DreadPieces.chain();
        }
        // froglights hanging along the side walls
        if (au == 24 && Math.abs(bv) <= 12
            && Math.floorMod(bv, 6) == 0 && dy >= 14) {
            return dy == 14 ? Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState()
                : DreadPieces.chain();
        }
        // lower froglights beside the throne and between the wall lanterns
        boolean byThrone = au == 8 && v == 88;
        boolean bySide = au == 24 && Math.floorMod(v - 76, 8) == 4
            && v < 125;
        if ((byThrone || bySide) && dy >= 9) {
            return dy == 9 ? Blocks.PEARLESCENT_FROGLIGHT.defaultBlockState()
                : DreadPieces.chain();
        }

        BlockState throne = throne(u, v, dy);
        if (throne != null) return throne;
        return Blocks.AIR.defaultBlockState();
    }

    /** Her throne: a stepped dais, a seat with arms and a spined ice back. Null = not a
     *  throne cell. */
    private @Nullable BlockState throne(int u, int v, int dy) {
        int au = Math.abs(u);
        int dv = v - THRONE_V; // negative toward the hall
        // The dais covers rows 85..93, dv -4..4.
        if (au <= 6 && dv >= -4 && dv <= 4) {
            // the dais rises in three steps toward the back
            int step = dv <= -3 ? 1 : dv <= -2 ? 2 : 3;
            // The two front steps are one block narrower on each side.
            if (au > 5 && dv < -1) return null;
            if (dy < step) {
                if (dy == step - 1 && au == 4 && (dv == -1 || dv == 1)) return Blocks.SEA_LANTERN.defaultBlockState();
                return IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState();
            }
            if (dy == step && dv >= -1 && au <= 4) {
                // This stair is the seat: row THRONE_V + 1 at gateY + 3, the cell throneSeat()
                // returns.
                if (u == 0 && dv == 1) return IafBlockRegistry.DREAD_STONE_BRICKS_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, forwardDir())
                    .setValue(StairBlock.HALF, Half.BOTTOM);
                // chiselled arms beside the seat, campfires on the dais
                if (au == 1 && dv == 1) return IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState();
                if (au == 3 && dv == 0) return Blocks.SOUL_CAMPFIRE.defaultBlockState()
                    .setValue(CampfireBlock.LIT, true);
            }
            // the backrest: a five-high spine, then an ice crest that tapers outward
            if (dv == 2 && au <= 1 && dy > step && dy <= step + 5) {
                return au == 0 ? Blocks.BLUE_ICE.defaultBlockState()
                    : IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState();
            }
            // The crest stands 5, 4, 3, 2 and 1 high for |u| 0..4.
            if (dv == 3 && au <= 5 && dy > step && dy <= step + (5 - au)) {
                return au % 2 == 0 ? Blocks.PACKED_ICE.defaultBlockState()
                    : Blocks.BLUE_ICE.defaultBlockState();
            }
            return null;
        }
        return null;
    }

    private BlockState roof(int u, int v, int y, int dy, int au) {
        // a stepped slate roof over the throne room, hollow inside, with an ice spire at its peak
        if (v > ARCH_V) {
            int k = dy - ROOM_H - 2;
            if (k >= 0) {
                // Each level pulls in 1.7 across and 1.05 along. The across limit closes first,
                // after k = 14 (dy 46), so the spire shows from dy 47 to TOP.
                double hw = (KEEP_HALF - 1.5) - k * 1.7;
                double hv = 25.5 - k * 1.05;
                int cv = Math.abs(v - ROOF_V);
                if (hw > 1.5 && hv > 1.5 && au <= hw && cv <= hv) {
                    if (au > hw - 2.0 || cv > hv - 2.0) return Blocks.DEEPSLATE_TILES.defaultBlockState();
                    return Blocks.AIR.defaultBlockState();
                }
                if (au == 0 && v == ROOF_V && dy <= TOP) return Blocks.BLUE_ICE.defaultBlockState();
            }
        }
        return dy <= 52 ? Blocks.AIR.defaultBlockState() : null;
    }

    private Direction forwardDir() {
        // The mask keeps any facing, negative too, in 0..3.
        return switch (facing & 3) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** Clears plants out of the open bailey around the keep. */
    private void clearCourtyard(WorldGenLevel level, BoundingBox chunkBox) {
        // Scans the chunk plus 16 blocks on each side. The cell test matches the one at() uses to
        // pick bailey().
        int x0 = chunkBox.minX() - 16, x1 = chunkBox.maxX() + 16;
        int z0 = chunkBox.minZ() - 16, z1 = chunkBox.maxZ() + 16;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
            int[] uv = frame(x, z);
            int au = Math.abs(uv[0]), v = uv[1];
            if (au <= CURTAIN_HALF - WALL && v >= WALL && v <= CURTAIN_LENGTH - WALL && (au > KEEP_HALF || v < KEEP_V0)) {
                for (int y = gateY; y <= gateY + 22; y++)
                    if (plant(level.getBlockState(pos.set(x, y, z))))
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
            }
        }
    }

    /** Clears the bailey, then places the throne chest, the queen, her guard and the dead. */
    @Override
    protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
        clearCourtyard(level, chunkBox);
        int g = gateY;
        // Chest placement and its contents are left to DreadPieces.chest with the chunk box, so
        // the chest row here matches the one finishRenewal uses.
        DreadPieces.chest(level, chunkBox, random, world(-3, THRONE_V + 2, g + 3),
            forwardDir().getOpposite(), "iceandfire_fabric:chest/mausoleum_chest");
        BlockPos seat = throneSeat();
        BlockPos post = guard();
        // The queen and the knight spawn only from the chunk holding their spot, so each appears
        // once.
        if (chunkBox.isInside(seat)) {
            EntityCryonaAsleep queen = EntityCryonaAsleep.make(level.getLevel(), seat, post,
                seat.getX() + 0.5, seat.getY() + 0.5, seat.getZ() + 0.5,
                forwardDir().getOpposite().toYRot(), EntitySpawnReason.STRUCTURE);
            if (queen != null) level.addFreshEntity(queen);
        }
        if (chunkBox.isInside(post)) {
            EntityBlackFrostGuard knight = EntityBlackFrostGuard.make(level, random, post,
                forwardDir().getOpposite().toYRot());
            if (knight != null) level.addFreshEntity(knight);
        }
        // thralls and ghouls scattered through the bailey
        int[][] cutDead = {{-14, 14}, {14, 22}, {-20, 34},
            {22, 40}, {-34, 70}, {34, 96}};
        // Even entries are thralls and odd ones ghouls, three of each.
        for (int i = 0; i < cutDead.length; ++i)
            spawn(level, chunkBox, i % 2 == 0 ? IafEntityRegistry.DREAD_THRALL
                : IafEntityRegistry.DREAD_GHOUL, world(cutDead[i][0], cutDead[i][1], g));
        spawn(level, chunkBox, IafEntityRegistry.DREAD_KNIGHT, world(-6, KEEP_V0 - 3, g));
        spawn(level, chunkBox, IafEntityRegistry.DREAD_KNIGHT, world(6, KEEP_V0 - 3, g));
        spawn(level, chunkBox, IafEntityRegistry.DREAD_KNIGHT, world(-8, KEEP_V0 + 20, g));
        spawn(level, chunkBox, IafEntityRegistry.DREAD_KNIGHT, world(8, KEEP_V0 + 28, g));
        spawn(level, chunkBox, IafEntityRegistry.DREAD_LICH, world(0, ARCH_V - 4, g));
    }

    private void spawn(WorldGenLevel level, BoundingBox chunkBox,
                       EntityType<? extends EntityDreadMob> type, BlockPos pos) {
        if (!chunkBox.isInside(pos)) return; // only the chunk holding the spot spawns it
        EntityDreadMob mob = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (mob != null) {
            mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360, 0);
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.STRUCTURE, null);
            // Required, so structure mobs never despawn.
            mob.setPersistenceRequired();
            level.addFreshEntity(mob);
        }
    }

}
