/*
 * Builds, lights, douses and removes trail checkpoints, and plays their effects: an exiled lantern
 * on a small flat spot with up to eight dyed candles on a fixed ring around it. build finds a spot
 * through spot, which scans outward ring by ring using top or floor, open, a flatness count and,
 * for surface searches, ground and shutIn. It then places the lantern and calls candleSpot for
 * each ring offset. light and remove find the candles again from the RING offsets, one block up or
 * down, and from the candle block derived from the lantern's stored variant, so RING, CANDLES and
 * candleSpot's height band must stay in step. All members are static and nothing is kept between
 * calls.
 */
package com.torritia.pixie;

import com.torritia.block.BlockExiledLantern;
import com.torritia.block.IafBlockRegistry;
import com.torritia.misc.IafSoundRegistry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jspecify.annotations.Nullable;

/**
 * Fairy trail checkpoints: an exiled lantern set in a ring of dyed candles.
 */
public final class FairyCheckpoints {

    /// Candle colour for each variant.
    private static final DyeColor[] CANDLES = {
        DyeColor.PINK, DyeColor.LIME, DyeColor.PURPLE, DyeColor.YELLOW,
        DyeColor.LIGHT_BLUE, DyeColor.MAGENTA, DyeColor.ORANGE, DyeColor.LIGHT_GRAY,
        DyeColor.LIGHT_BLUE, DyeColor.WHITE, DyeColor.PURPLE, DyeColor.LIME,
        DyeColor.ORANGE, DyeColor.PINK, DyeColor.YELLOW, DyeColor.LIME,
        DyeColor.GREEN, DyeColor.LIGHT_BLUE, DyeColor.ORANGE, DyeColor.CYAN
    };

    /// The ring the lantern keeps, on the ground around it.
    private static final int[][] RING = {
        {2, 1}, {1, 2}, {-1, 2}, {-2, 1},
        {-2, -1}, {-1, -2}, {1, -2}, {2, -1}
    };

    /**
     * Static helpers only, so no instances are made.
     */
    private FairyCheckpoints() {}

    /**
     * The index comes from ExiledVariants.of, so that call must return a value below
     * CANDLES.length (20); several variants share a colour, and light and remove match candles
     * only by this block.
     */
    public static Block candle(int variant) {
        return Blocks.DYED_CANDLE.pick(CANDLES[ExiledVariants.of(variant)]);
    }

    /**
     * Builds a checkpoint at or near the given point. Null when no spot within reach fits.
     */
    public static @Nullable BlockPos build(ServerLevel level, BlockPos near, int variant, int reach) {
        // Surface search that tries natural ground first and applies the enclosure check.
        return build(level, near, variant, reach, false);
    }

    /**
     * {@code exact} searches for a floor around the given height instead of the surface, and skips the enclosure check.
     */
    public static @Nullable BlockPos build(ServerLevel level, BlockPos near, int variant, int reach, boolean exact) {
        // Keeps the natural-ground pass first.
        return build(level, near, variant, reach, exact, false);
    }

    /**
     * {@code ownFloor} skips the pass that prefers natural ground and accepts any sturdy floor.
     */
    public static @Nullable BlockPos build(ServerLevel level, BlockPos near, int variant, int reach, boolean exact, boolean ownFloor) {
        // The first pass accepts only natural ground such as dirt, sand or stone; ownFloor skips
        // it.
        BlockPos spot = ownFloor ? null : spot(level, near, reach, true, exact);
        if (spot == null) {
            // The second pass takes any sturdy, dry floor, so a built-up area can still get a
            // checkpoint.
            spot = spot(level, near, reach, false, exact);
        }
        if (spot == null) {
            return null;
        }
        // The lantern replaces the replaceable block at the spot and is placed already lit.
        level.setBlock(spot, IafBlockRegistry.EXILED_LANTERN.defaultBlockState()
            .setValue(BlockExiledLantern.VARIANT, ExiledVariants.of(variant))
            .setValue(BlockExiledLantern.LIT, true), Block.UPDATE_ALL);
        Block candle = candle(variant);
        // Candle counts cycle by ring index, so i = 0..7 gives 1,2,3,1,2,3,1,2. A ring cell with
        // no fitting height gets no candle, so a checkpoint can have fewer than eight.
        for (int i = 0; i < RING.length; i++) {
            // Ring offsets start at the lantern's own height, and candleSpot then tries that
            // level, one up and one down.
            BlockPos at = candleSpot(level, spot.offset(RING[i][0], 0, RING[i][1]));
            if (at != null) {
                level.setBlock(at, candle.defaultBlockState()
                    .setValue(CandleBlock.CANDLES, 1 + i % 3)
                    .setValue(CandleBlock.LIT, true), Block.UPDATE_ALL);
            }
        }
        return spot;
    }

    /**
     * Returns the nearest fitting spot, searched by Chebyshev ring from near out to reach, or
     * null. A reach of 0 checks only near's own column.
     */
    private static @Nullable BlockPos spot(ServerLevel level, BlockPos near, int reach, boolean natural, boolean exact) {
        // With no surface reference the height test below is off: always in exact mode, and also
        // when every sample is unloaded.
        Integer ground = exact ? null : ground(level, near);
        for (int r = 0; r <= reach; r++) {
            List<BlockPos> found = new ArrayList<>();
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // The square loop visits all (2r+1)² cells but keeps only the border of ring
                    // r; for r = 2 that is 16 of 25, so each column is tried once over all rings.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) {
                        continue;
                    }
                    // Exact mode looks for a floor within four blocks of near's height, so it
                    // works below the surface; otherwise the surface column is used.
                    BlockPos top = exact
                        ? floor(level, near.getX() + dx, near.getY(), near.getZ() + dz)
                        : top(level, near.getX() + dx, near.getZ() + dz);
                    if (top == null || !open(level, top, natural)) {
                        continue;
                    }
                    // Rejects spots more than six blocks from the lowest sampled surface; with
                    // ground 64, a top of 71 differs by 7 and is dropped.
                    if (ground != null && Math.abs(top.getY() - ground) > 6) {
                        continue;
                    }
                    // Flatness requires at least six of the eight ring cells to have a surface
                    // within one block of the spot's height.
                    int flat = 0;
                    for (int[] o : RING) {
                        BlockPos ring = exact
                            ? floor(level, top.getX() + o[0], top.getY(), top.getZ() + o[1])
                            : top(level, top.getX() + o[0], top.getZ() + o[1]);
                        if (ring != null && Math.abs(ring.getY() - top.getY()) <= 1) {
                            flat++;
                        }
                    }
                    if (flat >= 6) {
                        found.add(top);
                    }
                }
            }
            // nearest first, by horizontal distance
            found.sort(java.util.Comparator.comparingDouble(b ->
                (double) (b.getX() - near.getX()) * (b.getX() - near.getX())
                    + (double) (b.getZ() - near.getZ()) * (b.getZ() - near.getZ())));
            // Only candidates within one ring are ordered by distance, so an inner ring wins even
            // when an outer cell is nearer in a straight line: a ring-3 corner at about 4.24
            // blocks beats a ring-4 edge at 4.
            for (BlockPos at : found) {
                // Exact mode skips the enclosure check and takes the nearest flat spot.
                if (exact) {
                    return at;
                }
                // Enclosed spots are passed over for the next candidate, then the next ring.
                if (shutIn(level, at)) {
                    continue;
                }
                return at;
            }
        }
        // Null when no ring up to reach has a usable spot, including when every column is
        // unloaded.
        return null;
    }

    /// Lowest surface height sampled around the point; null when none of the samples is loaded.
    private static @Nullable Integer ground(ServerLevel level, BlockPos near) {
        // Samples a 3 by 3 grid two blocks apart, nine columns from -2 to +2; unloaded columns are
        // skipped.
        Integer lowest = null;
        for (int dx = -2; dx <= 2; dx += 2) {
            for (int dz = -2; dz <= 2; dz += 2) {
                BlockPos top = top(level, near.getX() + dx, near.getZ() + dz);
                if (top != null && (lowest == null || top.getY() < lowest)) {
                    lowest = top.getY();
                }
            }
        }
        return lowest;
    }

    /**
     * Whether the spot is enclosed: walks the surface outward from it, stepping at most one block up or down and
     * never onto fences, walls or gates. Reaching ten blocks out or an unloaded column means it is open.
     */
    private static boolean shutIn(ServerLevel level, BlockPos from) {
        // Columns are keyed by x and z with y fixed at 0, so each column is accepted at most once
        // whatever its height.
        java.util.Set<Long> seen = new java.util.HashSet<>();
        java.util.ArrayDeque<BlockPos> queue = new java.util.ArrayDeque<>();
        queue.add(from);
        seen.add(BlockPos.asLong(from.getX(), 0, from.getZ()));
        // The flood stops after 400 seen columns; a queue that is still non-empty then makes the
        // result false, meaning open.
        while (!queue.isEmpty() && seen.size() < 20 * 20) {
            BlockPos at = queue.poll();
            int ox = at.getX() - from.getX();
            int oz = at.getZ() - from.getZ();
            // A squared distance of 100, such as offset 6,8, means a way out was found.
            if (ox * ox + oz * oz >= 10 * 10) {
                return false;
            }
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                int x = at.getX() + dir.getStepX();
                int z = at.getZ() + dir.getStepZ();
                if (seen.contains(BlockPos.asLong(x, 0, z))) {
                    continue;
                }
                BlockPos next = top(level, x, z);
                if (next == null) {
                    return false; // unloaded column: treated as open
                }
                // Rejected neighbours are not marked seen, so another side can reach them again.
                BlockState under = level.getBlockState(next.below());
                if (Math.abs(next.getY() - at.getY()) > 1
                    || under.is(BlockTags.FENCES) || under.is(BlockTags.WALLS) || under.is(BlockTags.FENCE_GATES)) {
                    continue; // too steep, or a fence: not walkable
                }
                seen.add(BlockPos.asLong(x, 0, z));
                queue.add(next);
            }
        }
        // An empty queue means every walkable column within ten blocks was used up, so the spot is
        // shut in.
        return queue.isEmpty();
    }

    /**
     * Solid floor with room for a lantern, searched a few blocks up and down from the given height.
     */
    private static @Nullable BlockPos floor(ServerLevel level, int x, int y, int z) {
        // An unloaded chunk gives null without being loaded.
        if (!level.hasChunk(x >> 4, z >> 4)) {
            return null;
        }
        // Offsets alternate up and down, so the floor nearest the given height wins, with upward
        // preferred on ties.
        for (int dy : new int[] {0, 1, -1, 2, -2, 3, -3, 4, -4}) {
            BlockPos at = new BlockPos(x, y + dy, z);
            BlockState here = level.getBlockState(at);
            // Needs a free, dry cell, a free cell above it, and a sturdy top face underneath.
            if (here.canBeReplaced() && here.getFluidState().isEmpty()
                && level.getBlockState(at.above()).canBeReplaced()
                && level.getBlockState(at.below()).isFaceSturdy(level, at.below(), Direction.UP)) {
                return at;
            }
        }
        return null;
    }

    /**
     * The surface position ignoring leaves; null when the chunk is not loaded.
     */
    private static @Nullable BlockPos top(ServerLevel level, int x, int z) {
        if (!level.hasChunk(x >> 4, z >> 4)) {
            return null;
        }
        // The heightmap gives the first free y above the highest motion-blocking non-leaf block,
        // so the position is where a lantern would sit and below() is the ground.
        return new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
    }

    /**
     * Whether a lantern can stand at top: sturdy dry ground, no fluid at top, and replaceable
     * blocks at top and above it. With natural set, the ground must also be one of the listed
     * soil, stone, snow, gravel, terracotta or ice kinds.
     */
    private static boolean open(ServerLevel level, BlockPos top, boolean natural) {
        BlockState ground = level.getBlockState(top.below());
        BlockState here = level.getBlockState(top);
        if (!ground.isFaceSturdy(level, top.below(), Direction.UP)
            || !ground.getFluidState().isEmpty()
            || !here.getFluidState().isEmpty()
            || !here.canBeReplaced()
            || !level.getBlockState(top.above()).canBeReplaced()) {
            return false;
        }
        // natural ground only, when asked for
        return !natural
            || ground.is(BlockTags.DIRT) || ground.is(BlockTags.SAND) || ground.is(BlockTags.BASE_STONE_OVERWORLD)
            || ground.is(Blocks.SNOW_BLOCK) || ground.is(Blocks.GRAVEL) || ground.is(BlockTags.TERRACOTTA)
            || ground.is(Blocks.PACKED_ICE);
    }

    private static @Nullable BlockPos candleSpot(ServerLevel level, BlockPos at) {
        // Tries the ring cell's own height, then one up, then one down; light and remove search
        // the same band.
        for (int dy : new int[] {0, 1, -1}) {
            BlockPos pos = at.above(dy);
            BlockState state = level.getBlockState(pos);
            // The lantern check keeps a candle from replacing any lantern block in the band.
            if (state.canBeReplaced() && state.getFluidState().isEmpty()
                && !state.is(IafBlockRegistry.EXILED_LANTERN)
                && Block.canSupportCenter(level, pos.below(), Direction.UP)) {
                return pos;
            }
        }
        return null;
    }

    public static boolean present(ServerLevel level, BlockPos lantern) {
        // Checks only the lantern block, not its candles.
        return level.getBlockState(lantern).is(IafBlockRegistry.EXILED_LANTERN);
    }

    /**
     * Whether the chunk at the position is loaded, without loading it.
     */
    public static boolean loaded(ServerLevel level, BlockPos at) {
        // Shifting by 4 gives the chunk coordinate, so x = -1 falls in chunk -1, not 0.
        return level.hasChunk(at.getX() >> 4, at.getZ() >> 4);
    }

    /**
     * Lights or douses the lantern and its candles.
     */
    public static void light(ServerLevel level, BlockPos lantern, boolean lit) {
        BlockState state = level.getBlockState(lantern);
        // Does nothing once the lantern is gone.
        if (!state.is(IafBlockRegistry.EXILED_LANTERN)) {
            return;
        }
        level.setBlock(lantern, state.setValue(BlockExiledLantern.LIT, lit), Block.UPDATE_ALL);
        // The candle colour comes from the variant stored on the lantern, not from a caller.
        Block candle = candle(state.getValue(BlockExiledLantern.VARIANT));
        for (int[] o : RING) {
            // Looks one block above and below each ring cell, matching the heights candleSpot may
            // have used.
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos at = lantern.offset(o[0], dy, o[1]);
                BlockState c = level.getBlockState(at);
                if (c.is(candle)) {
                    level.setBlock(at, c.setValue(CandleBlock.LIT, lit), Block.UPDATE_ALL);
                }
            }
        }
    }

    /**
     * Removes the lantern and its candles with a puff of particles.
     */
    public static void remove(ServerLevel level, BlockPos lantern) {
        BlockState state = level.getBlockState(lantern);
        if (!state.is(IafBlockRegistry.EXILED_LANTERN)) {
            return;
        }
        // The variant is read before the lantern is cleared, because the candle block depends on
        // it.
        Block candle = candle(state.getValue(BlockExiledLantern.VARIANT));
        for (int[] o : RING) {
            for (int dy = -1; dy <= 1; dy++) {
                BlockPos at = lantern.offset(o[0], dy, o[1]);
                // Only candles of the lantern's colour are cleared; other blocks in the band stay.
                if (level.getBlockState(at).is(candle)) {
                    level.setBlock(at, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }
        }
        level.setBlock(lantern, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        level.sendParticles(ParticleTypes.END_ROD,
            lantern.getX() + 0.5, lantern.getY() + 0.6, lantern.getZ() + 0.5,
            12, 0.3, 0.3, 0.3, 0.03);
    }

    /**
     * Particles and sounds for reaching a checkpoint.
     */
    public static void reached(ServerLevel level, BlockPos lantern, int variant) {
        double x = lantern.getX() + 0.5;
        double y = lantern.getY() + 0.8;
        double z = lantern.getZ() + 0.5;
        // A tight burst of 40 end rod particles, then 50 dust particles spread wider in the
        // variant's DRESS colour.
        level.sendParticles(ParticleTypes.END_ROD, x, y, z, 40, 0.6, 0.8, 0.6, 0.08);
        level.sendParticles(new DustParticleOptions(ExiledVariants.DRESS[ExiledVariants.of(variant)], 1.4f),
            x, y, z, 50, 1.6, 0.6, 1.6, 0.0);
        // A null player sends the sound to every nearby listener.
        level.playSound(null, lantern, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.4f, 1.1f);
        level.playSound(null, lantern, IafSoundRegistry.PIXIE_TAUNT, SoundSource.NEUTRAL, 0.8f, 1.3f);
    }

    /**
     * A column of particles above the lantern, shown to one player at long range.
     */
    public static void pillar(ServerLevel level, ServerPlayer player, BlockPos lantern, int variant) {
        // The dust is larger here (scale 2.0) than the dust in reached (1.4).
        DustParticleOptions dust = new DustParticleOptions(ExiledVariants.DRESS[ExiledVariants.of(variant)], 2.0f);
        double x = lantern.getX() + 0.5;
        double z = lantern.getZ() + 0.5;
        // sent only to the given player
        for (int dy = 1; dy <= 28; dy += 2) {
            // dy = 1, 3, ..., 27 gives 14 end rod particles; dust is added where dy % 4 == 1, at
            // 1, 5, ..., 25, so seven in all.
            level.sendParticles(player, ParticleTypes.END_ROD, true, true, x, lantern.getY() + dy, z, 1, 0.04, 0.5, 0.04, 0.0);
            if (dy % 4 == 1) {
                level.sendParticles(player, dust, true, true, x, lantern.getY() + dy, z, 1, 0.12, 0.6, 0.12, 0.0);
            }
        }
    }
}
