/*
 * Builds a walled pillager fortress block by block in a local frame, where along runs sideways
 * from the gate centre and across runs inward from the gate at 0 to the back wall at LENGTH. For
 * each position, at tests regions in a fixed order (towers, gate towers, outer apron, curtain
 * wall, keep, barracks, smithy, roosts, tents, store, open yard), and the first match picks the
 * builder that returns the block state, or null where that builder has nothing to set. Before at
 * runs for a column, column stores that column's surface height in the shared field ground, which
 * apron uses for blending. decorate then places banners, chests, beds, mobs and armoured dragon
 * mounts, and each placement is skipped unless its position lies inside the chunk box being
 * generated. warlord is a standalone helper that equips a given rider.
 */
package com.torritia.world.structure;

import com.torritia.entity.DragonRiders;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.entity.util.HomePosition;
import com.torritia.item.IafItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jspecify.annotations.Nullable;

/**
 * A walled pillager kingdom: towers, a keep at the back, barracks, a smithy, tents, a supply
 * store and dragon roosts with pillager-ridden mounts.
 */
public class PillagerKingdomPiece extends BuiltPiece {

    /**
     * Half the width of the walled yard: the curtain wall occupies |along| == HALF - 1 and HALF,
     * and the side towers are centred on ±HALF.
     */
    public static final int HALF = 34;
    /**
     * Depth of the yard: the front wall is at across 0..1 and the back wall at LENGTH - 1..LENGTH.
     */
    public static final int LENGTH = 70;
    private static final int BLEND = 6;

    // Roost centres (along, across).
    private static final int[][] ROOSTS = {{-21, 17}, {21, 17}, {-21, 41}, {21, 41}};
    /**
     * The roost test in at uses du² + dv² <= ROOST_R² + 7 = 56, so the disc reaches about 7.5
     * blocks: (7, 2) gives 53 and is inside, while (7, 3) gives 58 and is outside.
     */
    private static final int ROOST_R = 7;
    // Perimeter towers (corners + mid-flanks).
    private static final int[][] TOWERS = {
            {-34, 0}, {34, 0}, {-34, 70}, {34, 70}, {-34, 35}, {34, 35}
    };
    // Central keep (along ±12, across from 49-66).
    private static final int KEEP_U = 12, KEEP_V0 = 49, KEEP_V1 = 66;

    /**
     * Surface height of the column last passed to column; apron reads it to ease the levelled
     * apron back to natural terrain.
     */
    private int ground;

    public PillagerKingdomPiece(int gateX, int gateY, int gateZ, int facing, int kind, int dragons, long seed) {
        // The bounds reach nine blocks beyond the walls on the sides, front and back, matching
        // apron's out > 9 cutoff, and run from eight below to 24 above gate level, which leaves
        // room for the keep ridge at gateY + 19.
        super(IafStructures.KINGDOM, gateX, gateY, gateZ, facing, kind, dragons, seed,
                -(HALF + 9), HALF + 9,
                -9, LENGTH + 9,
                gateY - 8, gateY + 24);
    }

    public PillagerKingdomPiece(CompoundTag tag) {
        super(IafStructures.KINGDOM, tag);
    }

    @Override
    protected int plantClearing() {
        return 8;
    }

    // ----- interior carve hints -----------------------------------------------------------------

    @Override
    protected boolean keptOpen(WorldGenLevel level, int along, int across, int worldY) {
        // Nothing below the gate floor is reported as kept open.
        if (worldY < gateY) {
            return false;
        }
        int au = Math.abs(along);
        // These are the footprints of the two gate towers and the corner and flank towers, which
        // extend past the wall line; they stay eligible even where they lie outside the yard
        // rectangle.
        boolean onSpine = au >= 3 && au <= 9 && across >= -2 && across <= 4;
        boolean inTower = false;
        for (int[] t : TOWERS) {
            inTower |= Math.abs(along - t[0]) <= 3 && Math.abs(across - t[1]) <= 3;
        }
        // Positions on the apron outside the walls are never kept open, even where apron would
        // return air there.
        if (!onSpine && !inTower && (au > HALF || across < 0 || across > LENGTH)) {
            return false;
        }
        // An interior position is kept open only where the piece's own builder puts air, so this
        // hint stays consistent with at.
        BlockState state = at(level, along, across, worldY);
        return state != null && state.isAir();
    }

    // ----- palette ------------------------------------------------------------------------------

    private BlockState base(int a, int v, int worldY) {
        // Noise channel 21 picks one of the kind's masonry blocks; for example, n = 0.7 with kind
        // 1 fails n < 0.6 but passes n < 0.85, giving cracked stone bricks. Any kind other than 0
        // or 1 uses cobblestone.
        float n = noise(a, v, worldY, 21);
        return switch (kind) {
            case 0 -> (n < 0.6f ? Blocks.CUT_SANDSTONE : n < 0.85f ? Blocks.SANDSTONE : Blocks.SMOOTH_SANDSTONE).defaultBlockState();
            case 1 -> (n < 0.6f ? Blocks.STONE_BRICKS : n < 0.85f ? Blocks.CRACKED_STONE_BRICKS : Blocks.MOSSY_STONE_BRICKS).defaultBlockState();
            default -> (n < 0.7f ? Blocks.COBBLESTONE : Blocks.MOSSY_COBBLESTONE).defaultBlockState();
        };
    }

    private BlockState log() {
        return (kind == 1 ? Blocks.SPRUCE_LOG : Blocks.DARK_OAK_LOG).defaultBlockState();
    }

    private BlockState planks() {
        return (kind == 1 ? Blocks.SPRUCE_PLANKS : Blocks.DARK_OAK_PLANKS).defaultBlockState();
    }

    private BlockState lightPlanks() {
        return (kind == 0 ? Blocks.ACACIA_PLANKS : Blocks.BIRCH_PLANKS).defaultBlockState();
    }

    private Block roofStairs() {
        return kind == 0 ? Blocks.RED_SANDSTONE_STAIRS : Blocks.DARK_OAK_STAIRS;
    }

    private Block roofSlab() {
        return kind == 0 ? Blocks.RED_SANDSTONE_SLAB : Blocks.DARK_OAK_SLAB;
    }

    private BlockState roofFill() {
        return (kind == 0 ? Blocks.CUT_RED_SANDSTONE : Blocks.DARK_OAK_PLANKS).defaultBlockState();
    }

    private Block fence() {
        return kind == 1 ? Blocks.SPRUCE_FENCE : Blocks.DARK_OAK_FENCE;
    }

    private BlockState wallTop() {
        return (kind == 0 ? Blocks.SANDSTONE_WALL
                : kind == 1 ? Blocks.STONE_BRICK_WALL : Blocks.COBBLESTONE_WALL).defaultBlockState();
    }

    /** "Forward" horizontal direction for each facing. */
    private Direction forward() {
        // Masking with 3 maps any facing value to one of four directions, so out-of-range facings
        // wrap instead of failing.
        return switch (facing & 3) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    private Direction right() {
        // Used as the second horizontal axis for ladders, roof stairs and log beams; it is always
        // a quarter turn from forward().
        return forward().getCounterClockWise();
    }

    private static BlockState stairs(Block stairs, Direction facing) {
        // Every stair built here is a bottom-half stair; only the facing varies.
        return stairs.defaultBlockState().setValue(StairBlock.FACING, facing).setValue(StairBlock.HALF, Half.BOTTOM);
    }

    // ----- gabled roof (shared by barracks/smithy/store/keep) -----------------------------------

    private @Nullable BlockState roof(int along, int across, int worldY, int minA, int maxA, int minV, int maxV,
                                      int eaveY, boolean ridgeAlong) {
        // The footprint grows by one block on every side, so the eaves overhang the walls by one
        // block. Outside that, null lets the caller decide.
        if (along < minA - 1 || along > maxA + 1 || across < minV - 1 || across > maxV + 1) {
            return null;
        }
        // This is the signed distance from the ridge line, measured across the slope: along across
        // when ridgeAlong, otherwise along along.
        double crossFromRidge = ridgeAlong ? across - (minV + maxV) / 2.0 : along - (minA + maxA) / 2.0;
        // The + 1.0 accounts for the overhang. For barracks (±7, ridge not along), halfSpan is 8,
        // so the roof runs from g + 5 at the overhang to g + 13 at the ridge.
        double halfSpan = (ridgeAlong ? maxV - minV : maxA - minA) / 2.0 + 1.0;
        // The finial is the roof surface height at this distance. For the keep, across 57 gives
        // |cross| = 0.5 and halfSpan 9.5, so the surface is at g + 10 + floor(9.0) = g + 19.
        int finial = eaveY + (int) Math.floor(halfSpan - Math.abs(crossFromRidge));
        if (worldY == finial) {
            // The 0.6 threshold catches both centre rows when the span is even (keep: across 57
            // and 58 both sit 0.5 from 57.5), so the ridge becomes a two-wide slab cap. On odd
            // spans it catches the single centre row.
            if (Math.abs(crossFromRidge) < 0.6) {
                return roofSlab().defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);
            }
            // The sign of the distance selects one of two opposite stair facings, so the two
            // slopes mirror each other.
            Direction dir = ridgeAlong
                    ? (crossFromRidge < 0 ? forward() : forward().getOpposite())
                    : (crossFromRidge < 0 ? right() : right().getOpposite());
            return stairs(roofStairs(), dir);
        }
        boolean inside = along >= minA && along <= maxA && across >= minV && across <= maxV;
        // Between the eave and the roof surface, inside the walls, only the two gable end walls
        // are solid. Above the surface, and at or below the eave, null lets the building's own
        // rules apply.
        if (worldY > eaveY && worldY < finial && inside) {
            // Gable end walls frame the loft; the rest under the roof stays open.
            boolean gable = ridgeAlong ? (along == minA || along == maxA) : (across == minV || across == maxV);
            return gable ? planks() : Blocks.AIR.defaultBlockState();
        }
        return null;
    }

    // ----- ground profiling ---------------------------------------------------------------------

    @Override
    protected void column(WorldGenLevel level, int along, int across, int worldX, int worldZ) {
        // The heightmap returns the first free Y, so subtracting one starts the probe on the
        // topmost motion-blocking non-leaf block.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, worldX, worldZ) - 1;
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos(worldX, y, worldZ);
        // The probe walks down through logs and replaceable blocks such as plants so that trees
        // and ground cover don't count as terrain, but it never goes below gateY - 14.
        while (y > gateY - 14 && (level.getBlockState(probe).is(BlockTags.LOGS)
                || level.getBlockState(probe).canBeReplaced())) {
            y--;
            probe.setY(y);
        }
        ground = y;
    }

    @Override
    protected @Nullable BlockState at(WorldGenLevel level, int along, int across, int worldY) {
        // Order matters below: tower footprints are tested before walls and gate, so towers cut
        // through the curtain wall, and the keep is tested before the barracks and smithy, whose
        // regions it borders.
        int au = Math.abs(along);
        // Corner and mid-flank towers.
        for (int[] t : TOWERS) {
            // A 7×7 footprint around each tower centre; the tower receives its local offset plus
            // the absolute coordinates for noise.
            if (Math.abs(along - t[0]) <= 3 && Math.abs(across - t[1]) <= 3) {
                return tower(along - t[0], across - t[1], worldY, gateY + 12, along, across);
            }
        }
        // The gate gets a lower pair of the same towers.
        if (au >= 3 && au <= 9 && across >= -2 && across <= 4) {
            // au - 6 mirrors both gate towers onto one builder, centred at along ±6, across 1, so
            // they straddle the front wall and frame the gateway at |along| <= 2. Their capY is
            // two lower than the perimeter towers.
            return tower(au - 6, across - 1, worldY, gateY + 10, along, across);
        }
        if (au > HALF || across < 0 || across > LENGTH) {
            return apron(along, across, worldY);
        }
        // The curtain wall is two blocks thick; wall tells the outer line from the inner one.
        if (au >= HALF - 1 || across <= 1 || across >= LENGTH - 1) {
            return wall(along, across, worldY, au);
        }
        if (au <= KEEP_U + 1 && across >= KEEP_V0 - 1 && across <= KEEP_V1 + 1) {
            return keep(along, across, worldY, au);
        }
        if (along <= -15 && along >= -31 && across >= 50 && across <= 66) {
            // The barracks is centred at (-23, 58) and receives local offsets from -8 to 8, the
            // 15×15 building plus a one-block margin.
            return barracks(along + 23, across - 58, worldY);
        }
        if (along >= 15 && along <= 31 && across >= 51 && across <= 65) {
            // The smithy is centred at (23, 58) with local du -8..8 and dv -7..7; its walls sit at
            // du ±6, dv ±5, and the rest is margin.
            return smithy(along - 23, across - 58, worldY);
        }
        for (int i = 0; i < ROOSTS.length; i++) {
            int du = along - ROOSTS[i][0];
            int dv = across - ROOSTS[i][1];
            if (du * du + dv * dv <= ROOST_R * ROOST_R + 7) {
                // Only roost index 3 can be elite, and only when bit 8 of param is set; decorate
                // uses the same test to place the ice dragon there.
                boolean elite = i == 3 && (param & 8) != 0;
                // ROOSTS[i][0] < 0 marks a roost on the negative-along side, which roost uses to
                // open its rim toward the centre.
                return roost(du, dv, worldY, elite, ROOSTS[i][0] < 0, along, across);
            }
        }
        if (along <= -10 && along >= -31 && across >= 3 && across <= 9) {
            // The tent row spans along -31..-10 in the front strip across 3..9; the store mirrors
            // it on the positive side, centred at (20, 6).
            return tents(along, across, worldY);
        }
        if (along >= 10 && along <= 31 && across >= 3 && across <= 9) {
            return store(along - 20, across - 6, worldY);
        }
        return yard(along, across, worldY, au);
    }

    private @Nullable BlockState apron(int along, int across, int worldY) {
        // Levelled apron around the walls, blended back into the terrain at the fringes.
        int g = gateY;
        // out is how far the position lies beyond the walled rectangle along the nearest edge; for
        // example, along 40, across 30 gives max(6, -30, -40) = 6.
        int out = Math.max(Math.max(Math.abs(along) - HALF, -across), across - LENGTH);
        if (out > 9) {
            return null;
        }
        int target;
        // The first two blocks past the wall are flat at g - 1; from out 3 to 9 the surface eases
        // toward the natural ground.
        if (out <= 2) {
            target = g - 1;
        } else {
            double t = (out - 2) / 7.0;
            // Smoothstep easing: at out 6, t = 4/7 ≈ 0.571 becomes ≈ 0.606. With g = 64 and ground
            // = 70, the target is round(63 × 0.394 + 70 × 0.606) = 67. At out 9, t = 1 and the
            // target equals ground, so the edge meets the terrain.
            t = t * t * (3 - 2 * t);
            target = (int) Math.round((g - 1) * (1 - t) + ground * t);
        }
        if (worldY == target) {
            if (out <= 2) {
                return noise(along, across, worldY, 24) < 0.6f
                        ? Blocks.GRAVEL.defaultBlockState() : Blocks.COARSE_DIRT.defaultBlockState();
            }
            return (kind == 0 ? Blocks.SAND : Blocks.GRASS_BLOCK).defaultBlockState();
        }
        if (worldY < target) {
            // Fill goes only between the natural ground and the target, and never lower than g -
            // 8; below that the existing terrain is left alone.
            return worldY > ground && worldY > g - 9
                    ? (kind == 0 ? Blocks.SANDSTONE : Blocks.DIRT).defaultBlockState() : null;
        }
        // Above the target, air clears natural terrain up to its own height, or at least to g + 2,
        // so raised ground near the walls is cut back.
        return worldY <= Math.max(ground, g + 2) ? Blocks.AIR.defaultBlockState() : null;
    }

    private @Nullable BlockState tower(int du, int dv, int worldY, int capY, int along, int across) {
        int g = gateY;
        // The foundation reaches six blocks below gate level; below that the tower sets nothing.
        if (worldY < g - 6) {
            return null;
        }
        // Chebyshev distance, so the tower is square: r == 3 is the outer shell and r < 3 the
        // interior.
        int r = Math.max(Math.abs(du), Math.abs(dv));
        if (r > 3) {
            return worldY <= g + 18 && worldY >= g ? Blocks.AIR.defaultBlockState()
                    : worldY < g ? base(along, across, worldY) : null;
        }
        if (worldY < g) {
            return base(along, across, worldY);
        }
        boolean shell = r == 3;
        boolean corner = Math.abs(du) == 3 && Math.abs(dv) == 3;
        if (worldY <= capY) {
            if (corner) {
                return log();
            }
            if (shell) {
                // Arrow slits every fourth block up, centred on each face.
                boolean arrowSlit = (worldY - g) % 4 == 2 && (du == 0 || dv == 0);
                return arrowSlit ? Blocks.AIR.defaultBlockState()
                        : worldY < g + 3 ? base(along, across, worldY) : planks();
            }
            // Hollow inside: two upper floors of planks with a ladder shaft against the +/+ corner.
            if (worldY == capY || worldY == g + 5) {
                if (du == 2 && dv == 2) {
                    return Blocks.AIR.defaultBlockState(); // ladder hole
                }
                return planks();
            }
            // The ladder runs from g + 1 up, in the same cell as the floor holes; the floor check
            // above wins at g + 5 and capY, which keeps those cells open.
            if (du == 2 && dv == 2 && worldY > g) {
                return Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, right().getOpposite());
            }
            return Blocks.AIR.defaultBlockState();
        }
        int above = worldY - capY;
        if (above == 1) {
            // + binds tighter than &, so this tests the parity of du + dv. Two's complement keeps
            // the test valid for negative sums (-3 & 1 == 1), which gives alternating crenels
            // around the parapet.
            return shell && (du + dv & 1) == 0 ? wallTop() : Blocks.AIR.defaultBlockState();
        }
        if (above == 2 && corner) {
            return log();
        }
        if (above == 2 && du == 0 && dv == 0) {
            return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        }
        // Above the cap, rows 3 to 6 form a stepped pyramid: each row fills the ring r == 3 -
        // step, with air inside it, so the ring at above 3 is r = 3 and the one at above 6 is only
        // the centre block.
        int step = above - 3;
        if (step >= 0 && step <= 3) {
            if (r == 3 - step) {
                return roofFill();
            }
            return r < 3 - step ? Blocks.AIR.defaultBlockState() : null;
        }
        // A single fence post tops the pyramid at capY + 7; for example, the gate towers end at g
        // + 17.
        if (step == 4 && r == 0) {
            return fence().defaultBlockState();
        }
        return above <= 8 ? Blocks.AIR.defaultBlockState() : null;
    }

    // ----- the curtain wall -----------------------------------------------------------------------

    private @Nullable BlockState wall(int along, int across, int worldY, int au) {
        int g = gateY;
        if (worldY < g - 5) {
            return null;
        }
        // inBand is the outermost line of the two-block wall; the other line is the inner walkway
        // layer.
        boolean inBand = au == HALF || across == 0 || across == LENGTH;
        if (worldY < g) {
            return base(along, across, worldY);
        }
        // The gateway is five wide (|along| <= 2) and passes through both wall layers. The gate
        // towers start at |along| 3, so they flank it.
        boolean atGate = across <= 1 && au <= 2;
        if (atGate) {
            // The iron bars sit only in the outer layer at g + 4, below a plank lintel at g + 5
            // that spans both layers; the passage below stays open.
            if (across == 0 && worldY == g + 4) {
                return Blocks.IRON_BARS.defaultBlockState();
            }
            if (worldY == g + 5) {
                return planks();
            }
            return worldY <= g + 9 ? Blocks.AIR.defaultBlockState() : null;
        }
        if (inBand) {
            // Outer face: stone footing, timber with log pillars, parapet.
            if (worldY <= g + 1) {
                return base(along, across, worldY);
            }
            if (worldY <= g + 6) {
                // Java's % yields 0 for negative multiples too (-6 % 6 == 0), so a log pillar
                // falls wherever along + across is a multiple of 6, on either side of the gate.
                return (along + across) % 6 == 0 ? log() : planks();
            }
            if (worldY == g + 7) {
                return (along + across & 1) == 0 ? wallTop() : Blocks.AIR.defaultBlockState();
            }
            return worldY <= g + 9 ? Blocks.AIR.defaultBlockState() : null;
        }
        // Inner face: a slab walkway on log posts, with the odd barrel at the foot.
        if (worldY == g + 5) {
            // A top-half slab at g + 5 gives a walkway surface at g + 6, which is the height
            // decorate uses for pillagers on the wall.
            return roofSlab().defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP);
        }
        if (worldY < g + 5 && (along + across) % 8 == 0) {
            return log();
        }
        // floorMod is needed here because with % a negative sum such as -4 would give -4, not 4.
        // The noise then keeps about a third of those spots, assuming it spreads over 0 to 1.
        if (worldY == g && Math.floorMod(along + across, 8) == 4 && noise(along, across, worldY, 27) < 0.3f) {
            return Blocks.BARREL.defaultBlockState();
        }
        return worldY <= g + 9 ? Blocks.AIR.defaultBlockState() : null;
    }

    // ----- the keep -----------------------------------------------------------------------------

    private @Nullable BlockState keep(int along, int across, int worldY, int au) {
        int g = gateY;
        if (worldY < g - 5) {
            return null;
        }
        // The roof comes first so its overhang and loft win over the wall rules; the eave at g +
        // 10 matches the top of the walls.
        BlockState gable = roof(along, across, worldY, -KEEP_U, KEEP_U, KEEP_V0, KEEP_V1, g + 10, true);
        if (gable != null) {
            return gable;
        }
        if (au > KEEP_U || across < KEEP_V0 || across > KEEP_V1) {
            // In the one-block margin ring: foundation below ground, a seven-wide stair step at
            // across 48 in front of the door, and air above.
            return worldY < g ? base(along, across, worldY) : worldY == g && across == 48 && au <= 3
                    ? stairs(kind == 0 ? Blocks.SANDSTONE_STAIRS : Blocks.STONE_BRICK_STAIRS, forward())
                    : worldY <= g + 12 ? Blocks.AIR.defaultBlockState() : null;
        }
        boolean shell = au == KEEP_U || across == KEEP_V0 || across == KEEP_V1;
        if (worldY < g) {
            // Inside the walls the floor at g - 1 is planks; under the walls it stays masonry.
            return worldY == g - 1 && !shell ? planks() : base(along, across, worldY);
        }
        if (worldY > g + 10) {
            return Blocks.AIR.defaultBlockState();
        }
        if (shell) {
            // The door is tested before the pillars, so the pillar at au 0 on the front wall gives
            // way to a three-wide, four-high opening.
            if (across == KEEP_V0 && au <= 1 && worldY <= g + 3) {
                return Blocks.AIR.defaultBlockState(); // the door
            }
            // Pillars stand every four blocks: on the side walls at across 49, 53, …, 65 plus the
            // back corner at 66; on the front and back walls at au 0, 4, 8, 12.
            boolean pillar = au == KEEP_U ? (across - KEEP_V0) % 4 == 0 || across == KEEP_V1
                    : (au % 4 == 0);
            if (pillar) {
                return log();
            }
            if (worldY <= g + 1) {
                return base(along, across, worldY);
            }
            // Windows sit midway between pillars, two panes high on each of the two storeys (g +
            // 3..4 and g + 7..8).
            boolean slit = au == KEEP_U ? (across - KEEP_V0) % 4 == 2 : (au % 4 == 2);
            if (slit && (worldY == g + 3 || worldY == g + 4 || worldY == g + 7 || worldY == g + 8)) {
                return Blocks.GLASS_PANE.defaultBlockState();
            }
            if (worldY == g + 5) {
                // The g + 5 ring beam lies along its wall: the forward axis on the side walls, the
                // right axis on the front and back.
                return log().setValue(RotatedPillarBlock.AXIS,
                        au == KEEP_U ? forward().getAxis() : right().getAxis());
            }
            // Below the ring beam the walls are dark planks; above it, light planks.
            return worldY < g + 5 ? planks() : lightPlanks();
        }
        // The dais covers the last four rows (across 63 to 66) within four blocks of the centre
        // line. The throne stair sits at (0, 64), just behind the evoker spawn at (0, 61).
        if (across >= KEEP_V1 - 3 && au <= 4) {
            // Blackstone dais at the back with a stair for a throne.
            if (worldY == g) {
                return Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            }
            if (worldY == g + 1 && along == 0 && across == KEEP_V1 - 2) {
                return stairs(Blocks.DARK_OAK_STAIRS, forward());
            }
            return Blocks.AIR.defaultBlockState();
        }
        // Hall: log columns, a red carpet aisle and lanterns hanging on chains.
        if (au == KEEP_U - 6 && (across - KEEP_V0) % 5 == 3 && worldY <= g + 9) {
            return log();
        }
        if (worldY == g && au <= 1) {
            return Blocks.CARPET.red().defaultBlockState();
        }
        if (au == KEEP_U - 9 && (across - KEEP_V0) % 5 == 3) {
            if (worldY == g + 7) {
                return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
            }
            // Chains fill g + 8 to g + 10. They are tested before the ceiling-beam row, so they
            // take those cells at g + 10.
            if (worldY > g + 7) {
                return Blocks.IRON_CHAIN.defaultBlockState();
            }
        }
        if (worldY == g + 10) {
            // Ceiling beams at au 0, 4, 8 and 12 lie along the right axis, across the hall.
            return au % 4 == 0 ? log().setValue(RotatedPillarBlock.AXIS, right().getAxis())
                    : Blocks.AIR.defaultBlockState();
        }
        return Blocks.AIR.defaultBlockState();
    }

    // ----- barracks ---------------------------------------------------------------------------------

    private @Nullable BlockState barracks(int du, int dv, int worldY) {
        int g = gateY;
        if (worldY < g - 5) {
            return null;
        }
        // E is the half-extent: walls at ±7 give a 15×15 building.
        final int E = 7;
        // With ridgeAlong false the slopes fall along du and the gable walls stand at dv = ±E.
        BlockState gable = roof(du, dv, worldY, -E, E, -E, E, g + 5, false);
        if (gable != null) {
            return gable;
        }
        int adu = Math.abs(du), adv = Math.abs(dv);
        if (adu > E || adv > E) {
            return worldY < g ? base(du, dv, worldY) : worldY <= g + 13 ? Blocks.AIR.defaultBlockState() : null;
        }
        boolean wall = adu == E || adv == E;
        if (worldY < g) {
            return worldY == g - 1 && !wall ? planks() : base(du, dv, worldY);
        }
        if (worldY > g + 5) {
            return Blocks.AIR.defaultBlockState();
        }
        if (wall) {
            boolean corner = adu == E && adv == E;
            // Posts fall at offset ±3 and ±7 along each wall; window panes at ±1 and ±5 sit
            // between them.
            boolean postBand = adu == E ? adv % 4 == 3 : adu % 4 == 3;
            if (corner || postBand) {
                return log();
            }
            // The door is only on the du = +E wall, the side toward the yard centre. It is checked
            // after the posts but before the windows, so it spans three blocks (|dv| <= 1) and
            // three high.
            if (du == E && adv <= 1 && worldY <= g + 2) {
                return Blocks.AIR.defaultBlockState(); // door
            }
            boolean bedGlass = adu == E ? (adv % 4 == 1) : (adu % 4 == 1);
            if (worldY == g + 2 && bedGlass) {
                return Blocks.GLASS_PANE.defaultBlockState();
            }
            if (worldY == g + 5) {
                // The top course is a log beam laid along its own wall, as in the keep.
                return log().setValue(RotatedPillarBlock.AXIS,
                        adu == E ? forward().getAxis() : right().getAxis());
            }
            return worldY == g ? base(du, dv, worldY) : planks();
        }
        // Lanterns hang down the middle.
        if (worldY == g + 4 && du == 0 && dv % 4 == 0) {
            return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        }
        return Blocks.AIR.defaultBlockState();
    }

    // ----- the smithy: forge, anvil, lava cauldron ----------------------------------------------------

    private @Nullable BlockState smithy(int du, int dv, int worldY) {
        int g = gateY;
        if (worldY < g - 5) {
            return null;
        }
        // The roof spans du ±6, dv ±5 over an open-sided building; the gable walls fall at dv ±5.
        BlockState gable = roof(du, dv, worldY, -6, 6, -5, 5, g + 5, false);
        if (gable != null) {
            return gable;
        }
        int adu = Math.abs(du), adv = Math.abs(dv);
        if (worldY < g) {
            // The polished andesite floor covers the whole smithy area, including the margin.
            return worldY == g - 1 ? Blocks.POLISHED_ANDESITE.defaultBlockState() : base(du, dv, worldY);
        }
        if (adu > 6 || adv > 5) {
            return worldY <= g + 13 ? Blocks.AIR.defaultBlockState() : null;
        }
        // Log posts at the corners and the middle of the short sides; otherwise open.
        boolean corner = adu == 6 && (adv == 5 || dv == 0);
        if (corner && worldY <= g + 5) {
            return log();
        }
        if (worldY == g) {
            // The forge line at du -4: blast furnaces at dv -3 and -1 flank the lava cauldron at
            // dv -2, with iron bars above the cauldron.
            if (du == -4 && (dv == -3 || dv == -1)) {
                return Blocks.BLAST_FURNACE.defaultBlockState();
            }
            if (du == -4 && dv == -2) {
                return Blocks.LAVA_CAULDRON.defaultBlockState();
            }
            if (du == 0 && dv == 0) {
                return Blocks.ANVIL.defaultBlockState();
            }
            if (du == 2 && dv == -3) {
                return Blocks.SMITHING_TABLE.defaultBlockState();
            }
            if (du == 3 && dv == -3) {
                return Blocks.GRINDSTONE.defaultBlockState();
            }
        }
        if (worldY == g + 1 && du == -4 && dv == -2) {
            return Blocks.IRON_BARS.defaultBlockState(); // smoke vent
        }
        if (worldY == g + 4 && du == 0 && dv == 0) {
            return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        }
        return Blocks.AIR.defaultBlockState();
    }

    // ----- dragon roosts ------------------------------------------------------------------------------

    private @Nullable BlockState roost(int du, int dv, int worldY, boolean elite, boolean leftSide, int along, int across) {
        int g = gateY;
        if (worldY < g - 5) {
            return null;
        }
        // Euclidean radius, so the roost is round, unlike the square towers.
        double r = Math.sqrt(du * du + dv * dv);
        if (worldY < g) {
            return base(along, across, worldY);
        }
        // claim marks the three-wide gap in the rim wall on the side facing the centre line:
        // positive du for left-side roosts and negative du for right-side ones.
        boolean claim = Math.abs(dv) <= 1 && (leftSide ? du > 0 : du < 0);
        if (worldY == g) {
            // The centre pad (r <= 3.5) is hay, or mixed packed and blue ice on the elite roost.
            if (r <= 3.5) {
                return elite
                        ? (noise(along, across, worldY, 25) < 0.5f
                                ? Blocks.PACKED_ICE : Blocks.BLUE_ICE).defaultBlockState()
                        : Blocks.HAY_BLOCK.defaultBlockState();
            }
            if (r > 6.5) {
                return (kind == 0 ? Blocks.CHISELED_SANDSTONE : Blocks.CHISELED_STONE_BRICKS).defaultBlockState();
            }
            // The ring between pad and rim alternates polished andesite with masonry by the parity
            // of du + dv.
            return ((du + dv) & 1) == 0 ? Blocks.POLISHED_ANDESITE.defaultBlockState() : base(along, across, worldY);
        }
        // Diagonal log posts topped with lanterns.
        boolean post = Math.abs(du) == Math.abs(dv) && r > 4.8;
        if (post && worldY <= g + 6) {
            // On the elite roost a blue ice band at g + 5 replaces the log in each post.
            return (elite && worldY == g + 5) ? Blocks.BLUE_ICE.defaultBlockState() : log();
        }
        if (post && worldY == g + 7) {
            return Blocks.LANTERN.defaultBlockState();
        }
        if (worldY == g + 1 && r > 6.5 && !claim) {
            return wallTop();
        }
        // Scattered bones on the ring between radius 4.5 and 5.5; noise below 0.12 keeps only a
        // small share of those cells.
        if (worldY == g + 1 && r > 4.5 && r < 5.5 && noise(along, across, worldY, 26) < 0.12f) {
            return Blocks.BONE_BLOCK.defaultBlockState();
        }
        return worldY <= g + 14 ? Blocks.AIR.defaultBlockState() : null;
    }

    // ----- tent row -------------------------------------------------------------------------------------

    private @Nullable BlockState tents(int along, int across, int worldY) {
        int g = gateY;
        if (worldY < g - 5) {
            return null;
        }
        if (worldY < g) {
            return worldY == g - 1 ? Blocks.COARSE_DIRT.defaultBlockState() : base(along, across, worldY);
        }
        // along0 maps along -10..-31 onto 0..21. floorDiv splits that into seven-wide bays, and du
        // is the offset from each bay's centre. For example, along -20 gives along0 10, bay 1, du
        // 10 - 7 - 3 = 0, the tent ridge.
        int along0 = -along - 10;
        int bay = Math.floorDiv(along0, 7);
        int du = along0 - bay * 7 - 3;
        int dv = across - 6;
        if (Math.abs(dv) <= 2 && Math.abs(du) <= 2) {
            // The tent height falls from g + 2 at the ridge to g at |du| = 2, making an A-frame.
            // The back side (dv == 2) is filled under the slope, and the front stays open.
            int h = 2 - Math.abs(du);
            // Fabric colour cycles with the bay number: gray, brown, white.
            BlockState fabric = (bay % 3 == 0 ? Blocks.WOOL.gray()
                    : bay % 3 == 1 ? Blocks.WOOL.brown() : Blocks.WOOL.white()).defaultBlockState();
            if (worldY - g == h || (worldY - g < h && dv == 2)) {
                return fabric;
            }
            return worldY <= g + 8 ? Blocks.AIR.defaultBlockState() : null;
        }
        // Each tent gets a lit campfire one block in front of its opening, at across 3.
        if (worldY == g && du == 0 && dv == -3) {
            return Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true);
        }
        return worldY <= g + 8 ? Blocks.AIR.defaultBlockState() : null;
    }

    // ----- supply store -----------------------------------------------------------------------------------

    private @Nullable BlockState store(int du, int dv, int worldY) {
        int g = gateY;
        if (worldY < g - 5) {
            return null;
        }
        // The store is an open shed 19 long and 5 deep; the ridge runs along du, so with halfSpan
        // 3 the roof rises from g + 3 at the overhang to g + 6 on the centre line.
        final int E = 9;
        BlockState gable = roof(du, dv, worldY, -E, E, -2, 2, g + 3, true);
        if (gable != null) {
            return gable;
        }
        if (worldY < g) {
            return worldY == g - 1 ? planks() : base(du, dv, worldY);
        }
        // Posts at both ends and the middle of the front and back edges. They are checked before
        // the stock, so the post at du 0 replaces the hay block there.
        if ((Math.abs(du) == E || du == 0) && Math.abs(dv) == 2 && worldY <= g + 3) {
            return log();
        }
        if (worldY == g && dv == 2 && Math.abs(du) < E) {
            // Stock lines the back edge: hay where |du| is a multiple of 3, barrels elsewhere,
            // with a second barrel stacked where |du| % 4 == 1.
            return Math.abs(du) % 3 == 0 ? Blocks.HAY_BLOCK.defaultBlockState() : Blocks.BARREL.defaultBlockState();
        }
        if (worldY == g + 1 && dv == 2 && Math.abs(du) % 4 == 1) {
            return Blocks.BARREL.defaultBlockState();
        }
        return worldY <= g + 8 ? Blocks.AIR.defaultBlockState() : null;
    }

    // ----- yard furniture -------------------------------------------------------------------------------------

    private @Nullable BlockState yard(int along, int across, int worldY, int au) {
        int g = gateY;
        if (worldY < g - 5) {
            return null;
        }
        // The yard is filled with soil from g - 5 to g - 2; the surface layer is chosen next.
        if (worldY < g - 1) {
            return (kind == 0 ? Blocks.SANDSTONE : Blocks.DIRT).defaultBlockState();
        }
        // The road runs five wide down the centre line from the gate up to the keep's front step
        // at across 48, with masonry kerbs at |along| 2.
        boolean road = au <= 2 && across < 48;
        if (worldY == g - 1) {
            if (road) {
                return au == 2 ? base(along, across, worldY)
                        : (kind == 0 ? Blocks.SMOOTH_SANDSTONE : Blocks.DIRT_PATH).defaultBlockState();
            }
            float n = noise(along, across, worldY, 22);
            return switch (kind) {
                case 0 -> (n < 0.7f ? Blocks.SAND : Blocks.COARSE_DIRT).defaultBlockState();
                case 1 -> (n < 0.5f ? Blocks.GRAVEL : n < 0.8f ? Blocks.COARSE_DIRT : Blocks.PODZOL).defaultBlockState();
                default -> (n < 0.45f ? Blocks.GRAVEL : n < 0.75f ? Blocks.COARSE_DIRT : Blocks.GRASS_BLOCK).defaultBlockState();
            };
        }
        // Lamp posts flanking the approach.
        if (au == 4 && across % 6 == 3 && across < 47) {
            if (worldY == g || worldY == g + 1) {
                return fence().defaultBlockState();
            }
            if (worldY == g + 2) {
                return Blocks.LANTERN.defaultBlockState();
            }
        }
        // Archery butts.
        if (au == 9 && across >= 24 && across <= 34 && across % 5 == 4) {
            if (worldY == g) {
                return Blocks.HAY_BLOCK.defaultBlockState();
            }
            if (worldY == g + 1) {
                return Blocks.TARGET.defaultBlockState();
            }
        }
        // Iron cages between the gate and the keep.
        if (au >= KEEP_U - 4 && au <= KEEP_U - 2 && across >= 44 && across <= 46) {
            boolean bar = au != KEEP_U - 3 || across != 45;
            if (worldY >= g && worldY <= g + 2) {
                return bar ? Blocks.IRON_BARS.defaultBlockState() : Blocks.AIR.defaultBlockState();
            }
            if (worldY == g + 3) {
                return planks();
            }
        }
        if (worldY == g && au == 12 && across == 30) {
            return Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true);
        }
        return worldY <= g + 18 ? Blocks.AIR.defaultBlockState() : null;
    }

    // ----- decoration ----------------------------------------------------------------------------------------------

    @Override
    protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
        int g = gateY;
        // Banners, chests and bed heads face gateOut, the reverse of forward().
        Direction gateOut = forward().getOpposite();

        // Banners over the gate and on the keep.
        banner(level, chunkBox, world(-6, -3, g + 6), gateOut, true);
        banner(level, chunkBox, world(6, -3, g + 6), gateOut, true);
        banner(level, chunkBox, world(-3, 48, g + 4), gateOut, true);
        banner(level, chunkBox, world(3, 48, g + 4), gateOut, true);
        // The last two banners, inside the keep's back wall, are gray instead of black.
        banner(level, chunkBox, world(-3, KEEP_V1 - 1, g + 4), gateOut, false);
        banner(level, chunkBox, world(3, KEEP_V1 - 1, g + 4), gateOut, false);

        // Loot chests in the keep, barracks, smithy and store.
        chest(level, chunkBox, random, world(-6, 64, g), gateOut, "chests/pillager_outpost");
        chest(level, chunkBox, random, world(6, 64, g), gateOut, "chests/pillager_outpost");
        chest(level, chunkBox, random, world(-20, 64, g), gateOut, "chests/pillager_outpost");
        chest(level, chunkBox, random, world(20, 56, g), forward(), "chests/village/village_weaponsmith");
        chest(level, chunkBox, random, world(20, 7, g), gateOut, "chests/village/village_plains_house");

        // Barracks beds.
        for (int i = 0; i < 6; i++) {
            // du takes -4, -1, 2 and dv ±5 in barracks-local space; the ±1 shifts each foot one
            // block inward from the wall at ±7, onto dv ±4, and the head goes one block further
            // along pointAt.
            int du = -4 + (i % 3) * 3;
            int dv = i < 3 ? -5 : 5;
            BlockPos bed = world(-23 + du, 58 + dv + (i < 3 ? 1 : -1), g);
            Direction pointAt = i < 3 ? gateOut : forward();
            BlockPos headPos = bed.relative(pointAt);
            // The bed is placed only when both halves fit in the current chunk box, so no half bed
            // is ever left at a chunk edge.
            if (!chunkBox.isInside(bed) || !chunkBox.isInside(headPos)) {
                continue;
            }
            BlockState bedBase = Blocks.BED.gray().defaultBlockState().setValue(BedBlock.FACING, pointAt);
            // Flag 2 sends the change to clients without neighbour updates, which keeps the two
            // bed halves from reacting to each other during generation.
            level.setBlock(bed, bedBase.setValue(BedBlock.PART, BedPart.FOOT), 2);
            level.setBlock(headPos, bedBase.setValue(BedBlock.PART, BedPart.HEAD), 2);
        }

        // The garrison; those on the wall stand on its walkway.
        int[][] blackHeart = {
                {-33, 30}, {33, 30},
                {-12, 1}, {12, 1},
                {-8, 20}, {8, 20},
                {-6, 36}, {6, 36},
                {-24, 10},
                {16, 54}, {-11, 58},
        };
        for (int[] pose : blackHeart) {
            // A pose at |along| >= 33 or across <= 1 lies on the curtain wall. Those pillagers
            // spawn at g + 6, the top of the walkway slab; for example {-12, 1} and {33, 30} both
            // count as on the wall.
            boolean onWall = Math.abs(pose[0]) >= HALF - 1 || pose[1] <= 1;
            spawn(level, chunkBox, EntityTypes.PILLAGER, pose[0], pose[1], onWall ? g + 6 : g);
        }
        // Vindicators at the gate and the keep door, an evoker inside the keep.
        spawn(level, chunkBox, EntityTypes.VINDICATOR, -3, 5, g);
        spawn(level, chunkBox, EntityTypes.VINDICATOR, 3, 5, g);
        spawn(level, chunkBox, EntityTypes.VINDICATOR, -3, 46, g);
        spawn(level, chunkBox, EntityTypes.VINDICATOR, 3, 46, g);
        spawn(level, chunkBox, EntityTypes.EVOKER, 0, 61, g);

        // Captive allays behind the bars.
        spawn(level, chunkBox, EntityTypes.ALLAY, -(KEEP_U - 3), 45, g);
        spawn(level, chunkBox, EntityTypes.ALLAY, KEEP_U - 3, 45, g);

        // Two or three young mounts on the first roosts, plus an elite ice dragon on the last
        // roost when flagged.
        int young = Math.max(2, Math.min(3, param & 7));
        for (int i = 0; i < young; i++) {
            // Mounts stand at g + 1, on top of the roost pad.
            BlockPos perch = world(ROOSTS[i][0], ROOSTS[i][1], g + 1);
            if (chunkBox.isInside(perch)) {
                spawnDragon(level, random, perch, false);
            }
        }
        if ((param & 8) != 0) {
            BlockPos throne = world(ROOSTS[3][0], ROOSTS[3][1], g + 1);
            if (chunkBox.isInside(throne)) {
                spawnDragon(level, random, throne, true);
            }
        }
    }

    private void banner(WorldGenLevel level, BoundingBox chunkBox, BlockPos pos, Direction face, boolean black) {
        if (chunkBox.isInside(pos)) {
            BlockState base = black ? Blocks.WALL_BANNER.black().defaultBlockState()
                    : Blocks.WALL_BANNER.gray().defaultBlockState();
            // The same flag 2 placement as the beds.
            level.setBlock(pos, base.setValue(WallBannerBlock.FACING, face), 2);
        }
    }

    private void chest(WorldGenLevel level, BoundingBox chunkBox, RandomSource random, BlockPos pos,
                       Direction face, String loot) {
        if (!chunkBox.isInside(pos)) {
            return;
        }
        level.setBlock(pos, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, face), 2);
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity be) {
            // The chest stores the loot table key and a seed from the generation random rather
            // than being filled now, so its contents follow from that seed.
            be.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(loot)),
                    random.nextLong());
        }
    }

    private void spawn(WorldGenLevel level, BoundingBox chunkBox, EntityType<? extends Mob> type,
                       int along, int across, int worldY) {
        BlockPos pos = world(along, across, worldY);
        if (!chunkBox.isInside(pos)) {
            return;
        }
        // type.create can yield null, in which case nothing is spawned.
        Mob mob = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (mob == null) {
            return;
        }
        // Centres the mob on its block with a random yaw from the level's random rather than the
        // generation random.
        mob.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                level.getRandom().nextFloat() * 360f, 0f);
        // STRUCTURE spawn reason, with no spawn group data passed.
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.STRUCTURE, null);
        // Keeps structure mobs from despawning when players are far away.
        mob.setPersistenceRequired();
        // The WithPassengers variant also adds any riders attached to the mob during
        // finalizeSpawn.
        level.addFreshEntityWithPassengers(mob);
    }

    /** An armoured, non-aging pillager mount homed on its roost, at command 1. */
    private void spawnDragon(WorldGenLevel level, RandomSource random, BlockPos perch, boolean homeFront) {
        // The elite mount is always an ice dragon; otherwise the kind chooses: 1 ice, 2 lightning,
        // anything else fire.
        EntityType<? extends EntityDragonBase> type = homeFront ? IafEntityRegistry.ICE_DRAGON : switch (kind) {
            case 1 -> IafEntityRegistry.ICE_DRAGON;
            case 2 -> IafEntityRegistry.LIGHTNING_DRAGON;
            default -> IafEntityRegistry.FIRE_DRAGON;
        };
        EntityDragonBase dragon = type.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (dragon == null) {
            return;
        }
        // Age is reset before growDragon, so the final age is exactly the grown amount: 82..89 for
        // the elite and 52..61 otherwise, since nextInt's bound is exclusive.
        dragon.setAgeInDays(0);
        dragon.growDragon(homeFront ? 82 + random.nextInt(8) : 52 + random.nextInt(10));
        dragon.setAgingDisabled(true);
        // Health is set after growth, so it matches the grown maximum.
        dragon.setHealth(dragon.getMaxHealth());
        // Picks one of four variants (0..3) and a random gender.
        dragon.setVariant(random.nextInt(4));
        dragon.setGender(random.nextBoolean());
        dragon.absSnapTo(perch.getX() + 0.5, perch.getY(), perch.getZ() + 0.5,
                random.nextFloat() * 360f, 0f);
        dragon.pillagerMount = true;
        dragon.eliteMount = homeFront;
        dragon.setCommand(1);
        dragon.setPersistenceRequired();
        // The roost perch becomes the dragon's home, so its home is the roost it was spawned on.
        dragon.homePos = new HomePosition(perch, level.getLevel());
        dragon.hasHomePosition = true;
        dragon.setHunger(100);
        // Iron armour, netherite for the elite mount.
        Item gorget = homeFront ? IafItemRegistry.DRAGONARMOR_NETHERITE_0 : IafItemRegistry.DRAGONARMOR_IRON_0;
        Item ridgecrown = homeFront ? IafItemRegistry.DRAGONARMOR_NETHERITE_1 : IafItemRegistry.DRAGONARMOR_IRON_1;
        Item wings = homeFront ? IafItemRegistry.DRAGONARMOR_NETHERITE_2 : IafItemRegistry.DRAGONARMOR_IRON_2;
        Item barding = homeFront ? IafItemRegistry.DRAGONARMOR_NETHERITE_3 : IafItemRegistry.DRAGONARMOR_IRON_3;
        // The four armour pieces map onto head, chest, legs and feet: iron for young mounts,
        // netherite for the elite.
        dragon.setItemSlot(EquipmentSlot.HEAD, new ItemStack(gorget));
        dragon.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ridgecrown));
        dragon.setItemSlot(EquipmentSlot.LEGS, new ItemStack(wings));
        dragon.setItemSlot(EquipmentSlot.FEET, new ItemStack(barding));
        // Passes 2 for the elite mount and 1 otherwise; the dragon is added to the level only
        // after mounting.
        DragonRiders.mount(dragon, homeFront ? 2 : 1);
        level.addFreshEntity(dragon);
    }

    /** Turns a rider into a warlord: title, extra health and armour, resistances, an ominous
     *  banner and an enchanted crossbow. */
    public static void warlord(WorldGenLevel level, Mob rider) {
        // The tag gives other code a marker on this rider; the name is a translation key, so it
        // shows localised.
        rider.addTag("iceandfire_fabric_warlord");
        rider.setCustomName(Component
                .translatable("entity.iceandfire_fabric.pillager_warlord"));
        // Each attribute is null-checked because a mob may not carry it. Only base values change:
        // 80 health, 10 armour and full knockback resistance.
        var maxHealth = rider.getAttribute(Attributes.MAX_HEALTH);
        if (maxHealth != null) {
            maxHealth.setBaseValue(80.0);
        }
        var armor = rider.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.setBaseValue(10.0);
        }
        var kb = rider.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (kb != null) {
            kb.setBaseValue(1.0);
        }
        // Health is refilled after raising the maximum; otherwise the rider would keep its old,
        // lower health.
        rider.setHealth(rider.getMaxHealth());
        // Duration -1 makes the effects infinite; the two false flags make them non-ambient and
        // hide their particles.
        rider.addEffect(new MobEffectInstance(
                MobEffects.RESISTANCE, -1, 0, false, false));
        rider.addEffect(new MobEffectInstance(
                MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
        // The ominous banner is built from the level's banner pattern registry and worn on the
        // head.
        rider.setItemSlot(EquipmentSlot.HEAD,
                Raid.getOminousBannerInstance(
                        level.registryAccess().lookupOrThrow(Registries.BANNER_PATTERN)));
        // A drop chance of 1.0 means the banner always drops when a player kills him.
        rider.setDropChance(EquipmentSlot.HEAD, 1.0f);
        ItemStack crossbow = new ItemStack(
                Items.CROSSBOW);
        crossbow.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.MULTISHOT), 1);
        crossbow.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.QUICK_CHARGE), 2);
        rider.setItemSlot(EquipmentSlot.MAINHAND, crossbow);
    }
}
