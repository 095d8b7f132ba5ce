/*
 * Builds a round boss arena around a center position and later raises or removes its altar. build
 * lays a floor at y 63 in passes, and each later pass overwrites what an earlier one placed:
 * rings, rays, center disk, then the throne, the path with the altar pad, and the perches.
 * Pillars, shrines and the outer spear ring are then stacked on the floor. One RandomSource,
 * seeded from the center's packed long, is shared through build and its helpers, so the random
 * choices repeat for the same center as long as the calls draw from it in the same order. altar
 * toggles the block at the spot path places it, y 64.
 */
package com.torritia.boss;

import com.torritia.block.IafBlockRegistry;
import com.torritia.vfx.Vfx;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The throne arena: a floor of dread-stone and ice rings and rays around the
 * center, a throne to the north, an ice path with the altar, raised perches,
 * pillars, ice shrines and an outer ring of ice spears.
 */
final class ThroneArena {
    /** Perch offsets (x,z) from the center; entry 0 gets no platform. */
    static final int[][] PERCHES = {{0, -4}, {38, 22}, {-38, 22}, {-38, -22}, {0, -44}, {38, -22}};

    private ThroneArena() {}

    /**
     * Every block is placed at an absolute height set through atY, so the y of c does not matter.
     * Flag 2 sends each change to clients without neighbor updates.
     */
    static void build(ServerLevel realm, BlockPos c) {
        RandomSource r = RandomSource.create(c.asLong());
        int g = 63;

        // --- Concentric floor rings: dread-stone tiles or blue ice, with sea lanterns.
        for (int[] ring : new int[][]{{14, 0}, {36, 1}, {60, 2}, {84, 3}, {106, 4}}) {
            int rad = ring[0];
            // About 1.6 samples per block of circumference, so the rounded points leave no gaps.
            // For radius 14 that is (int) 140.7 = 140 steps.
            int steps = (int) (2 * Math.PI * rad * 1.6);
            for (int k = 0; k < steps; k++) {
                double ang = 2 * Math.PI * k / steps;
                BlockPos p = c.offset((int) Math.round(Math.cos(ang) * rad), 0,
                    (int) Math.round(Math.sin(ang) * rad)).atY(g);
                // Every 24th sample is a lantern, so radius 14 gets lanterns at k = 0, 24 … 120,
                // six in all. Otherwise even ring indices use dread-stone tile and odd ones blue
                // ice.
                BlockState s = (k % 24 == 0) ? Blocks.SEA_LANTERN.defaultBlockState()
                    : (ring[1] % 2 == 0 ? IafBlockRegistry.DREAD_STONE_TILE.defaultBlockState()
                    : Blocks.BLUE_ICE.defaultBlockState());
                realm.setBlock(p, s, 2);
            }
        }

        // --- Eight packed-ice rays running outward from the center.
        for (int i = 0; i < 8; i++) {
            // The π/8 offset puts the rays halfway between the compass axes, so the north throne
            // and the south path stay clear of them.
            double ang = 2 * Math.PI * i / 8.0 + Math.PI / 8.0;
            for (int rr = 15; rr < 106; rr++) {
                BlockPos p = c.offset((int) Math.round(Math.cos(ang) * rr), 0,
                    (int) Math.round(Math.sin(ang) * rr)).atY(g);
                // Lanterns fall at rr = 15, 25 … 105, ten per ray. Rays run after the rings and
                // replace ring blocks where they cross.
                realm.setBlock(p, rr % 10 == 5 ? Blocks.SEA_LANTERN.defaultBlockState()
                    : Blocks.PACKED_ICE.defaultBlockState(), 2);
            }
        }

        // --- The checkered center disk.
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // Keeps the 9×9 square within radius 4. The parity test below also works for
                // negative sums, because an odd negative sum gives −1 and falls to plain bricks.
                if (dx * dx + dz * dz <= 16) {
                    BlockState s = ((dx + dz) % 2 == 0)
                        ? IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState()
                        : IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState();
                    realm.setBlock(c.offset(dx, 0, dz).atY(g), s, 2);
                }
            }
        }
        // Negative z is north, so the throne sits 80 blocks north of the center, facing the path
        // on the south side.
        throne(realm, c.offset(0, 0, -80), g);

        path(realm, c, g);

        // --- The perches: flat platforms in the floor.
        perches(realm, c);

        // --- Standing pillars, some broken and without a fire.
        for (int i = 0; i < 16; i++) {
            double ang = 2 * Math.PI * i / 16.0;
            BlockPos pb = c.offset((int) Math.round(Math.cos(ang) * 92), 0,
                (int) Math.round(Math.sin(ang) * 92)).atY(g + 1);
            // Heights run from 16 to 27. A broken pillar (one draw in four) gets half height, from
            // 8 to 13, and no campfire.
            int h = 16 + r.nextInt(12);
            boolean broken = r.nextInt(4) == 0;
            pillar(realm, pb, broken ? h / 2 : h, r, !broken);
        }

        // --- Low ice shrines on two rings, each crowned with a sea lantern.
        for (int i = 0; i < 14; i++) {
            // The first six shrines sit 60° apart on radius 32. The other eight sit on radius 66
            // at the same 22.5°-offset angles as the rays.
            double ang = i < 6 ? 2 * Math.PI * i / 6.0
                : 2 * Math.PI * (i - 6) / 8.0 + Math.PI / 8.0;
            int rr = i < 6 ? 32 : 66;
            BlockPos pb = c.offset((int) Math.round(Math.cos(ang) * rr), 0,
                (int) Math.round(Math.sin(ang) * rr)).atY(g + 1);
            int h = 6 + r.nextInt(4);
            for (int y = 0; y < h; y++) {
                // The 2×2 column grows toward +x and +z from pb, and its top layer becomes a
                // lantern.
                for (int dx = 0; dx <= 1; dx++) {
                    for (int dz = 0; dz <= 1; dz++) {
                        realm.setBlock(pb.offset(dx, y, dz),
                            y == h - 1 ? Blocks.SEA_LANTERN.defaultBlockState() : ThroneFight.ice(r), 2);
                    }
                }
            }
        }

        // --- Ice spears in an outer ring, thinning near the top.
        for (int i = 0; i < 160; i++) {
            // A small angular jitter of up to 0.02 rad and a radius of 123–128 keep the ring of
            // 160 spears from looking regular.
            double ang = 2 * Math.PI * i / 160.0 + r.nextDouble() * 0.02;
            int rr = 123 + r.nextInt(6);
            BlockPos base = c.offset((int) Math.round(Math.cos(ang) * rr), 0,
                (int) Math.round(Math.sin(ang) * rr)).atY(g + 1);
            // Heights run from 10 to 31. One spear in three is 2×2 at the base.
            int h = 10 + r.nextInt(22);
            int w = r.nextInt(3) == 0 ? 2 : 1;
            for (int y = 0; y < h; y++) {
                // Above 70% of the height a spear narrows to one block. For h = 20, layers 15–19
                // are single.
                int size = (y > h * 0.7) ? 1 : w;
                for (int dx = 0; dx < size; dx++) {
                    for (int dz = 0; dz < size; dz++) {
                        realm.setBlock(base.offset(dx, y, dz), ThroneFight.ice(r), 2);
                    }
                }
            }
        }
    }

    /**
     * The ice path south of the center, flanked by sea lanterns, and the altar
     * on its pad at the path's north end.
     */
    private static void path(ServerLevel realm, BlockPos c, int g) {
        // The path runs south from z 19 to 33 and is three wide. The middle lane alternates
        // lantern (even z) and blue ice (odd z).
        for (int z = 19; z <= 33; z++) {
            for (int x = -1; x <= 1; x++) {
                BlockState s = (x == 0)
                    ? (z % 2 == 0 ? Blocks.SEA_LANTERN.defaultBlockState() : Blocks.BLUE_ICE.defaultBlockState())
                    : Blocks.PACKED_ICE.defaultBlockState();
                realm.setBlock(c.offset(x, 0, z).atY(g), s, 2);
            }
            // Flanking lanterns at x ±2 fall on z = 21, 25, 29 and 33.
            if (z % 4 == 1) { // lights flanking the path
                for (int x : new int[]{-2, 2}) {
                    realm.setBlock(c.offset(x, 0, z).atY(g), Blocks.SEA_LANTERN.defaultBlockState(), 2);
                }
            }
        }
        // The altar pad, with the altar on top.
        BlockPos ap = c.offset(0, 0, 17);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Radius squared of 5 gives a 5×5 square without its four corners, 21 blocks. Its
                // southern row, z 19, overwrites the path's first row for dx −1..1.
                if (dx * dx + dz * dz <= 5) {
                    realm.setBlock(ap.offset(dx, 0, dz).atY(g), ((Math.abs(dx) + Math.abs(dz)) % 2 == 0)
                        ? IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState()
                        : IafBlockRegistry.DREAD_STONE_TILE.defaultBlockState(), 2);
                }
            }
        }
        // Placed at g + 1 = 64, the same position altar() later checks and toggles.
        realm.setBlock(ap.atY(g + 1), IafBlockRegistry.THRONE_ALTAR.defaultBlockState(), 2);
    }

    /**
     * Places or removes the altar block so that it matches {@code raised}:
     * placing shows end-rod particles, removing shatters it with ice particles
     * and the shatter effect.
     */
    static void altar(ServerLevel realm, BlockPos c, boolean raised) {
        // The height is fixed at 64 to match build, where g = 63.
        BlockPos p = c.offset(0, 0, 17).atY(64);
        boolean present = realm.getBlockState(p).is(IafBlockRegistry.THRONE_ALTAR);
        double ax = p.getX() + 0.5, ay = p.getY() + 0.5, az = p.getZ() + 0.5;
        // The block is changed only when its state differs from raised, so repeated calls with the
        // same value do nothing and show no particles.
        if (raised && !present) {
            realm.setBlock(p, IafBlockRegistry.THRONE_ALTAR.defaultBlockState(), 2);
            realm.sendParticles(ParticleTypes.END_ROD, ax, ay, az, 24, 0.3, 0.6, 0.3, 0.05);
        } else if (!raised && present) {
            realm.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
            realm.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.BLUE_ICE.defaultBlockState()),
                ax, ay, az, 60, 0.4, 0.5, 0.4, 0.2);
            realm.sendParticles(ParticleTypes.END_ROD, ax, ay, az, 30, 0.3, 0.6, 0.3, 0.1);
            Vfx.shatter(realm, new Vec3(ax, ay, az), 1.3F,
                0.7F);
        }
    }

    /**
     * Each perch is laid at y 63, inside the floor, so it replaces the ring and ray blocks under
     * it. It can also be called on its own to restore the platforms.
     */
    static void perches(ServerLevel realm, BlockPos c) {
        int y = 63;
        // Starting at 1 skips PERCHES[0], so five platforms are built.
        for (int i = 1; i < PERCHES.length; i++) {
            BlockPos d = c.offset(PERCHES[i][0], 0, PERCHES[i][1]);
            // a flat disk: dread-stone rim with lanterns, blue-ice cross and diagonals
            for (int dx = -7; dx <= 7; dx++) {
                for (int dz = -7; dz <= 7; dz++) {
                    int d2 = dx * dx + dz * dz;
                    // Radius squared of 44 gives a disk about 6.6 blocks across its radius, and
                    // the rim covers 30 through 44.
                    if (d2 > 44) continue;
                    BlockState s;
                    if (d2 >= 30) { // the rim ring
                        // Rim lamps sit on the axes and diagonals. For example, (6, 0) has d2 = 36
                        // and (4, 4) has d2 = 32. (5, 5) at 50 lies outside the disk.
                        boolean lamp = (dx == 0 || dz == 0 || Math.abs(dx) == Math.abs(dz));
                        s = lamp ? Blocks.SEA_LANTERN.defaultBlockState()
                            : IafBlockRegistry.DREAD_STONE_TILE.defaultBlockState();
                    } else if (d2 <= 2) {
                        s = IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState();
                    } else if ((dx == 0 || dz == 0) && d2 <= 16 || Math.abs(dx) == Math.abs(dz) && d2 <= 8) {
                        s = Blocks.BLUE_ICE.defaultBlockState();
                    } else {
                        s = Blocks.PACKED_ICE.defaultBlockState();
                    }
                    realm.setBlock(d.offset(dx, 0, dz).atY(y), s, 2);
                }
            }
        }
    }

    /**
     * Builds a 3×3 column h tall centered on b. The bottom and top layers and all four corners are
     * bricks, and the edges and core come from ThroneFight.ice(r).
     */
    private static void pillar(ServerLevel realm, BlockPos b, int h, RandomSource r, boolean flame) {
        for (int y = 0; y < h; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    boolean corner = Math.abs(dx) == 1 && Math.abs(dz) == 1;
                    BlockState s = (y == 0 || y == h - 1)
                        ? IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState()
                        : (corner ? IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState()
                            : ThroneFight.ice(r));
                    realm.setBlock(b.offset(dx, y, dz), s, 2);
                }
            }
        }
        if (flame) {
            // The lit soul campfire sits directly on the top layer, at b + h.
            realm.setBlock(b.above(h), Blocks.SOUL_CAMPFIRE.defaultBlockState()
                .setValue(CampfireBlock.LIT, true), 2);
        }
    }

    private static void throne(ServerLevel realm, BlockPos t, int g) {
        // a low stepped dais
        for (int s = 0; s < 3; s++) {
            // Three square tiers with radii 7, 5 and 3 (15×15, 11×11, 7×7) at y g+1 to g+3. Only
            // the top tier is checkered.
            int rad = 7 - s * 2;
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dz = -rad; dz <= rad; dz++) {
                    BlockState st = (s == 2 && (dx + dz) % 2 == 0)
                        ? IafBlockRegistry.DREAD_STONE_BRICKS_CHISELED.defaultBlockState()
                        : IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState();
                    realm.setBlock(t.offset(dx, 0, dz).atY(g + 1 + s), st, 2);
                }
            }
        }
        // One above the top tier. The stair's FACING of NORTH puts its raised half on the north
        // side, so the seat opens south toward the arena.
        int top = g + 4;
        // the chair faces south
        realm.setBlock(t.atY(top), IafBlockRegistry.DREAD_STONE_BRICKS_STAIRS.defaultBlockState().setValue(
            StairBlock.FACING, Direction.NORTH), 2);
        // backrest column and slab armrests
        for (int k = 0; k < 4; k++) {
            realm.setBlock(t.offset(0, 0, -1).atY(top + k), IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState(), 2);
        }
        // The backrest spans top to top + 3 at z − 1 and is capped with blue ice at top + 4.
        realm.setBlock(t.offset(0, 0, -1).atY(top + 4), Blocks.BLUE_ICE.defaultBlockState(), 2);
        for (int side : new int[]{-1, 1}) {
            realm.setBlock(t.offset(side, 0, 0).atY(top),
                IafBlockRegistry.DREAD_STONE_BRICKS_SLAB.defaultBlockState(), 2);
        }
        // flanking ice spires
        for (int side : new int[]{-1, 1}) {
            BlockPos sp = t.offset(side * 6, 0, -4);
            for (int y = 0; y < 18; y++) {
                // Each spire is 3×3 for its lower ten layers, then a single column up to top + 14.
                // Lanterns fall at y = 5, 11 and 17. Its base at g + 1 replaces bottom-tier dais
                // blocks.
                int rad = y < 10 ? 1 : 0;
                for (int dx = -rad; dx <= rad; dx++) {
                    for (int dz = -rad; dz <= rad; dz++) {
                        realm.setBlock(sp.offset(dx, 0, dz).atY(top - 3 + y),
                            (y % 6 == 5) ? Blocks.SEA_LANTERN.defaultBlockState()
                                : Blocks.PACKED_ICE.defaultBlockState(), 2);
                    }
                }
            }
            // At x ±4 these lie outside the top tier's radius 3, so at top − 1 they rest on the
            // middle tier.
            realm.setBlock(t.offset(side * 4, 0, 3).atY(top - 1),
                Blocks.SOUL_CAMPFIRE.defaultBlockState().setValue(
                    CampfireBlock.LIT, true), 2);
        }
    }
}
