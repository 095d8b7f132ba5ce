package com.torritia.world.structure;

import com.torritia.block.BlockGoldPile;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDragonEgg;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.world.FairyLandmarks;
import com.torritia.world.gen.DragonNests;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

import org.jspecify.annotations.Nullable;

/**
 * The pieces of the dragon lairs: the open roost on the surface and the cave lair.
 */
public final class DragonLairPieces {
    /**
     * Holder of the lair pieces only; never instantiated.
     */
    private DragonLairPieces() {}

    /**
     * Shared materials and helpers of the lair pieces, picked by {@code kind}
     * (0 fire, 1 ice, 2 lightning).
     */
    abstract static class LairPiece extends BuiltPiece {
        LairPiece(StructurePieceType type, int gateX, int gateY, int gateZ, int facing, int kind, int age,
                long seed, int minU, int maxU, int minV, int maxV, int minY, int maxY) {
            super(type, gateX, gateY, gateZ, facing, kind, age, seed, minU, maxU, minV, maxV, minY, maxY);
        }

        LairPiece(StructurePieceType type, CompoundTag tag) {
            super(type, tag);
        }

        /** Kind's own stone, mottled into its variants. */
        BlockState stone(int u, int v, int y) {
            // The noise value picks the variant: under 0.6 the plain stone, under 0.9 the
            // cobblestone, above that the third block. Lightning has only the first two.
            float n = noise(u, v, y, 1);
            Block c = switch (kind) {
                case 1 -> n < 0.6F ? IafBlockRegistry.FROZEN_STONE
                        : n < 0.9F ? IafBlockRegistry.FROZEN_COBBLESTONE : Blocks.PACKED_ICE;
                case 2 -> n < 0.6F ? IafBlockRegistry.CRACKLED_STONE : IafBlockRegistry.CRACKLED_COBBLESTONE;
                default -> n < 0.6F ? IafBlockRegistry.CHARRED_STONE
                        : n < 0.9F ? IafBlockRegistry.CHARRED_COBBLESTONE : Blocks.BASALT;
            };
            return c.defaultBlockState();
        }

        /** The kind's ground, mottled into its variants. */
        BlockState ground(int u, int v, int y) {
            float n = noise(u, v, y, 2);
            Block c = switch (kind) {
                case 1 -> n < 0.5F ? IafBlockRegistry.FROZEN_DIRT
                        : n < 0.8F ? IafBlockRegistry.FROZEN_GRAVEL : Blocks.SNOW_BLOCK;
                case 2 -> n < 0.5F ? IafBlockRegistry.CRACKLED_DIRT : IafBlockRegistry.CRACKLED_GRAVEL;
                default -> n < 0.5F ? IafBlockRegistry.CHARRED_DIRT
                        : n < 0.8F ? IafBlockRegistry.CHARRED_GRAVEL : IafBlockRegistry.ASH;
            };
            return c.defaultBlockState();
        }

        /** The kind's grass. */
        BlockState scorched(int u, int v, int y) {
            return (switch (kind) {
                case 1 -> IafBlockRegistry.FROZEN_GRASS;
                case 2 -> IafBlockRegistry.CRACKLED_GRASS;
                default -> IafBlockRegistry.CHARRED_GRASS;
            }).defaultBlockState();
        }

        /** The kind's treasury metal. */
        Block treasure() {
            return switch (kind) {
                case 1 -> IafBlockRegistry.SILVER_BLOCK;
                case 2 -> Blocks.COPPER_BLOCK.waxed().unaffected();
                default -> Blocks.GOLD_BLOCK;
            };
        }

        /** The kind's gold-pile block at the clamped layer count. */
        BlockState pile(int layers) {
            Block b = switch (kind) {
                case 1 -> IafBlockRegistry.SILVER_PILE;
                case 2 -> IafBlockRegistry.COPPER_PILE;
                default -> IafBlockRegistry.GOLD_PILE;
            };
            // The count is clamped to 1..7, so 0 still gives a one-layer pile and 9 gives seven
            // layers.
            return b.defaultBlockState().setValue(BlockGoldPile.LAYERS, Math.max(1, Math.min(7, layers)));
        }

        /** The kind's dragon family. */
        EntityType<? extends EntityDragonBase> dragonType() {
            return switch (kind) {
                case 1 -> IafEntityRegistry.ICE_DRAGON;
                case 2 -> IafEntityRegistry.LIGHTNING_DRAGON;
                default -> IafEntityRegistry.FIRE_DRAGON;
            };
        }

        /** The kind's name, joining the loot-table path. */
        String name() {
            return switch (kind) {
                case 1 -> "ice";
                case 2 -> "lightning";
                default -> "fire";
            };
        }

        /** One of the lair's chests: place it, roll {@code loot} into it, and clear the block above it. */
        void chest(WorldGenLevel level, BoundingBox chunkBox, RandomSource random,
                BlockPos pos, String loot) {
            // A chest outside the chunk box is skipped entirely, with no block placed and no loot
            // rolled.
            if (!chunkBox.isInside(pos)) return;
            // Flag 2 sends the change to clients without updating neighbours.
            level.setBlock(pos, Blocks.CHEST.defaultBlockState()
                    .setValue(ChestBlock.FACING, Direction.from2DDataValue(random.nextInt(4))), 2);
            // Loot is attached only if the placed block holds a chest entity. Its seed comes from
            // the structure's random.
            if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(loot)),
                        random.nextLong());
            }
            // The block above is cleared because a solid block there keeps a chest from opening.
            if (chunkBox.isInside(pos.above())) {
                level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 2);
            }
        }
    }

    // ------------------------------------------------------------------ roost ------------------

    /** The open dragon roost: a scalloped bowl on the surface with a stone rim and bone pillars,
     *  a treasure mound in the middle, two chests, and a dragon with sometimes a young one beside it. */
    public static class Roost extends LairPiece {
        static final int R = 12;
        private static final int SCORCH = 8;

        @Override
        protected int plantClearing() {
            // The plant clearing reaches SCORCH = 8 blocks, the same width as the scorched ring
            // past the rim.
            return SCORCH;
        }

        /** Ground height of the current column. */
        private int ground;

        public Roost(int gateX, int gateY, int gateZ, int kind, long seed) {
            // The box spans R + 8 = 20 blocks each way. Vertically it runs from 10 below the gate
            // to 16 above, which covers the stone fill (down to gateY - 10) and the cleared air
            // (up to gateY + 14).
            super(IafStructures.ROOST_PIECE, gateX, gateY, gateZ, 0, kind, 0, seed,
                    -R - 8, R + 8, -R - 8, R + 8, gateY - 10, gateY + 16);
        }

        public Roost(CompoundTag tag) {
            super(IafStructures.ROOST_PIECE, tag);
        }

        @Override
        protected void column(WorldGenLevel level, int u, int v, int wx, int wz) {
            // The heightmap gives the first free y, so the minus one lands on the top block.
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz) - 1;
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(wx, y, wz);
            // step down past logs and replaceable blocks to the real ground
            while (y > gateY - 20 && (level.getBlockState(pos).is(BlockTags.LOGS)
                    || level.getBlockState(pos).canBeReplaced())) {
                pos.setY(--y);
            }
            ground = y;
        }

        /** The disc radius, scalloped by a low noise so no two roosts are round. */
        private double edge(int u, int v) {
            // The scallop depends only on direction, because the angle times 3 is the noise input,
            // blended with the input one turn back so both ends meet where the angle wraps.
            // If smooth returned 0.5, the radius would be 12 - 1.5 + 1.5 = 12.
            double a = Math.atan2(u, v);
            double t = (a + Math.PI) / (2 * Math.PI);
            return R - 1.5 + 3.0F * ((1 - t) * smooth(a * 3 + 10, 0, 2, 3)
                    + t * smooth((a - 2 * Math.PI) * 3 + 10, 0, 2, 3));
        }

        /** The floor height at radius {@code r}: a shallow bowl, two blocks deep in the middle. */
        private int podium(double r, double edge) {
            // The floor is gateY - 2 at the centre and gateY at the edge. Halfway out, 2 * 0.25 =
            // 0.5 rounds up, so the floor sits at gateY - 1.
            return (gateY - 2) + (int) Math.round(2 * (r / edge) * (r / edge));
        }

        @Override
        protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
            double r = Math.sqrt(u * u + v * v);
            double edge = edge(u, v);
            // the scorched ring leaks out past the rim, thinning with distance
            if (r > edge + 8) return null;
            if (r > edge) {
                // The chance falls linearly past the rim. At edge + 4 it is 0.5, and at edge + 8
                // it is zero.
                double chance = 1.0 - (r - edge) / 8.0;
                if (y == ground && noise(u, v, y, 4) < chance) {
                    BlockState below = level.getBlockState(world(u, v, y));
                    if (below.is(BlockTags.DIRT)) return scorched(u, v, y);
                    if (below.is(BlockTags.BASE_STONE_OVERWORLD)) return stone(u, v, y);
                    // Only dirt or overworld stone is scorched. Any other surface is left as it
                    // was.
                    return null;
                }
                // strip the leaves above the scorched ground
                if (y > ground && kind != 1 && level.getBlockState(world(u, v, y)).is(BlockTags.LEAVES)) {
                    return Blocks.AIR.defaultBlockState();
                }
                return null;
            }
            int podium = podium(r, edge);
            // Below the three-block slab, only air within 8 of the ground and above the box bottom
            // is filled. Solid terrain is left untouched.
            if (y < podium - 3) {
                // fill air pockets under the disc with stone
                return y >= ground - 8 && y > gateY - 10 && level.getBlockState(world(u, v, y)).isAir()
                        ? stone(u, v, y) : null;
            }
            if (y <= podium) {
                // The three blocks under the floor are always stone, whatever the terrain.
                if (y < podium) return stone(u, v, y);
                // the floor surface: treasure in the middle, the kind's ground with the odd bone block elsewhere
                if (r <= 2.5) return treasure().defaultBlockState();
                return noise(u, v, y, 5) < 0.06F ? IafBlockRegistry.DRAGON_BONE_BLOCK.defaultBlockState()
                        : ground(u, v, y);
            }
            int above = y - podium;
            // a stone rim around the edge and a ring of bone pillars just inside it
            if (r > edge - 1.6) {
                int rise = 1 + (int) (3 * smooth(u, v, 2.0, 6));
                if (above <= rise) return stone(u, v, y);
            }
            for (int k = 0; k < 6; k++) {
                // Six pillars, evenly spaced and jittered by noise. By k % 3 they stand 2, 3 or 4
                // blocks above the floor.
                double angle = 2 * Math.PI * k / 6 + noise(k, 0, 0, 7);
                int bu = (int) Math.round((edge - 3) * Math.sin(angle));
                int bv = (int) Math.round((edge - 3) * Math.cos(angle));
                if (u == bu && v == bv && above <= 2 + (k % 3)) {
                    return IafBlockRegistry.DRAGON_BONE_BLOCK.defaultBlockState();
                }
            }
            // the treasure mound in the middle
            if (r <= 4.5) {
                // The mound is 3 high at r = 0 (2.5 rounds up), 1 at r = 2.5, and 0 at r = 4.5.
                // Its top block is a pile, everything under it treasure.
                int mound = (int) Math.round(2.5 * (1.0 - r / 4.5));
                if (above <= mound) {
                    return above == mound ? pile(3 + (int) (noise(u, v, y, 8) * 4))
                            : treasure().defaultBlockState();
                }
            }
            // a few smaller heaps on the flat
            if (above == 1 && r < edge - 2 && noise(u, v, y, 9) < 0.12F) {
                return pile(1 + (int) (noise(u, v, y, 10) * 2));
            }
            // the air above the disc
            return y <= gateY + 14 ? Blocks.AIR.defaultBlockState() : null;
        }

        /** Two chests on the floor, and the roost's dragon, sometimes with a young one beside it. */
        @Override
        protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
            // The chest sits on the floor at r = 3. Here the mound's height is 1 (2.5/3 rounds to
            // 1), so the chest replaces that pile.
            double edge = edge(3, 0);
            int podium = podium(3, edge);
            chest(level, chunkBox, random, world(3, 0, podium + 1),
                    "iceandfire_fabric:chest/" + name() + "_dragon_roost");
            // 3.6 is the rounded distance of (-2, -3), sqrt(13).
            chest(level, chunkBox, random, world(-2, -3, podium(3.6, edge(-2, -3)) + 1),
                    "iceandfire_fabric:chest/" + name() + "_dragon_roost");
            BlockPos home = world(0, 0, gateY);
            // (0, 6) lies exactly 6 out. The young one's (-5, 4) lies sqrt(41) ≈ 6.4 out.
            BlockPos sleep = world(0, 6, podium(6, edge(0, 6)) + 1);
            // Both dragons spawn only when the chunk holds the sleeping spot. A roost gets no
            // dragon from any other chunk.
            if (!chunkBox.isInside(sleep)) return;
            DragonNests.spawn(level, dragonType(), random, sleep, random.nextBoolean(),
                    DragonNests.nestAge(random), home, true);
            // The young dragon appears one time in three, aged 5 to 19.
            if (random.nextInt(3) == 0) {
                // a young dragon beside the first
                BlockPos loaf = world(-5, 4, podium(6.4, edge(-5, 4)) + 1);
                DragonNests.spawn(level, dragonType(), random, loaf, random.nextBoolean(),
                        5 + random.nextInt(15), home, false);
            }
        }
    }

    // ------------------------------------------------------------------ cave -------------------

    /**
     * The cave lair: a domed hall with a treasure heap in the middle, reached through a winding
     * tunnel. Chests ring the heap; two or three dragons sleep in the hall, and the mother's eggs
     * lie beside her.
     */
    public static class Cave extends LairPiece {
        static final int RX = 30, RY = 16;
        static final int TUNNEL_START = 26;

        private final int end;
        private int surface;
        private boolean near;

        public Cave(int gateX, int gateY, int gateZ, int facing, int kind, long seed, int end, int topY) {
            // The box covers the hall plus 5 blocks and the tunnel to end + 3. Its top reaches at
            // least 3 above the dome, or topY if that is higher.
            super(IafStructures.CAVE_PIECE, gateX, gateY, gateZ, facing, kind, 0, seed,
                    -RX - 5, RX + 5, -RX - 5, end + 3, gateY - 5, Math.max(gateY + RY + 3, topY));
            this.end = end;
        }

        public Cave(CompoundTag tag) {
            super(IafStructures.CAVE_PIECE, tag);
            // Tags without "End" fall back to a tunnel ending at v = 60.
            this.end = tag.getIntOr("End", 60);
        }

        @Override
        protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
            super.addAdditionalSaveData(context, tag);
            // end is saved so a reloaded piece carves the same tunnel.
            tag.putInt("End", end);
        }

        // ---- geometry --------------------------------------------------------------------
        // The tunnel runs out of the hall along +v, swaying sideways and climbing gently.

        /** The sideways offset of the tunnel's centreline: straight at first, then a sway of up
         *  to six blocks that fades in over the first eight blocks. */
        static double tunnelMiddle(int v) {
            double t = v - TUNNEL_START;
            if (t <= 0) return 0;
            // At v = TUNNEL_START + 8 the offset is 6 * sin(8/13) ≈ 3.5. At + 4 it is 6 *
            // sin(4/13) * 0.5 ≈ 0.9. One full sway takes about 82 blocks.
            return 6.0 * Math.sin(t / 13.0) * Math.min(1.0, t / 8.0);
        }

        /** The tunnel floor's height — level at the start, climbing one block every two. */
        static int tunnelFloor(int groundY, int v) {
            // Integer division makes the floor rise one block every two. At v = 30 the floor is
            // groundY + 2. At or before TUNNEL_START it stays level.
            return groundY + Math.max(0, v - TUNNEL_START) / 2;
        }

        private boolean inCave(int u, int v, int y) {
            if (y < gateY || y > gateY + RY + 1) return false;
            // The ellipsoid is centred at gateY - 1, so the floor at gateY is nearly the full
            // width and the top lies just under gateY - 1 + RY.
            double rb = RX - 2.0F + 5.0F * smooth(u, v, 10, 11);
            double ry = (y - (gateY - 1)) / (double) RY;
            return (u * u + v * v) / (rb * rb) + ry * ry < 1.0;
        }

        private boolean inTunnel(int u, int v, int y) {
            // The tunnel starts 6 blocks inside the hall's edge so the two carvings overlap and
            // join.
            if (v < TUNNEL_START - 6 || v > end) return false;
            double cu = tunnelMiddle(v);
            double rw = 6.0F + 2.0F * smooth(v, 0, 6, 12);
            if (Math.abs(u - cu) > rw) return false;
            int floor = tunnelFloor(gateY - 1, v);
            if (y <= floor) return false;
            // ry reaches 1 at y = floor + 11, so the centreline is open up to floor + 10. Just
            // above the floor, ry is only 0.2, so the tunnel keeps nearly its full width rw there.
            double ry = (y - floor + 1.5) / (RY - 3.5);
            return (u - cu) * (u - cu) / (rw * rw) + ry * ry < 1.0;
        }

        private boolean open(int u, int v, int y) {
            return inCave(u, v, y) || inTunnel(u, v, y);
        }

        @Override
        protected void column(WorldGenLevel level, int u, int v, int wx, int wz) {
            // The heightmap's first free y minus one is the top block of this column.
            this.surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz) - 1;
            // rock only where it can touch carved space: the cave ball, the tunnel with its hull
            near = u * u + v * v <= (RX + 8) * (RX + 8)
                    || (v >= TUNNEL_START - 8 && v <= end + 2 && Math.abs(u - tunnelMiddle(Math.max(v, TUNNEL_START))) <= RX - 19);
        }

        @Override
        protected @Nullable BlockState at(WorldGenLevel level, int u, int v, int y) {
            if (!near || y < gateY - 4) return null;
            // Carved space wins even above the terrain, so the climbing tunnel breaks out through
            // the hillside.
            if (open(u, v, y)) return inside(u, v, y);
            // Above the terrain nothing is added, so the hull only fills in below the surface.
            if (y > surface) return null; // the hill belongs to the terrain
            // the floor under carved space gets the kind's ground, the ceiling an odd light
            if (open(u, v, y + 1)) return ground(u, v, y);
            if (open(u, v, y - 1) && noise(u, v, y, 22) < 0.04F) {
                return (kind == 1 ? Blocks.SEA_LANTERN : kind == 2 ? Blocks.OCHRE_FROGLIGHT : Blocks.SHROOMLIGHT)
                        .defaultBlockState();
            }
            // the 2-block hull, so every roof holds itself up
            for (int d = 1; d <= 2; d++) {
                if (open(u + d, v, y) || open(u - d, v, y) || open(u, v + d, y)
                        || open(u, v - d, y) || open(u, v, y + d) || open(u, v, y - d)) {
                    return d == 1 && noise(u, v, y, 13) < 0.07F ? ore(u, v, y) : stone(u, v, y);
                }
            }
            return null;
        }

        private BlockState ore(int u, int v, int y) {
            boolean rich = noise(u, v, y, 14) < 0.35F;
            Block c = switch (kind) {
                case 1 -> rich ? IafBlockRegistry.SAPPHIRE_ORE : IafBlockRegistry.SILVER_ORE;
                case 2 -> rich ? Blocks.AMETHYST_BLOCK : Blocks.COPPER_ORE;
                default -> rich ? Blocks.EMERALD_ORE : Blocks.GOLD_ORE;
            };
            return c.defaultBlockState();
        }

        /** The carved space: the treasure heap in the middle, scattered piles and bones on the
         *  floor, magma patches in fire lairs. */
        private BlockState inside(int u, int v, int y) {
            // True when the block below is rock, so the block stands on the floor.
            boolean ground = !open(u, v, y - 1);
            double r = Math.sqrt(u * u + v * v);
            if (inCave(u, v, y) && r <= 8.0) {
                // The heap is gateY + 4 at the centre, gateY + 2 at r = 4, and gateY at r = 8. It
                // lies only in the hall, never in the tunnel.
                int floor = gateY + (int) Math.round(4.0 * (1.0 - r / 8.0));
                if (y < floor) return treasure().defaultBlockState();
                if (y == floor) return pile(2 + (int) (noise(u, v, y, 15) * 5));
            }
            // piles and bone blocks scattered on the floor
            if (ground && noise(u, v, y, 16) < 0.08F && r > RX - 23) {
                return noise(u, v, y, 17) < 0.6F ? pile(1 + (int) (noise(u, v, y, 18) * 2))
                        : Blocks.BONE_BLOCK.defaultBlockState();
            }
            // magma patches on the floor of fire lairs
            if (ground && kind == 0 && r > RX - 20 && r < RX - 8 && smooth(u, v, 3.0, 19) > 0.8F) {
                return Blocks.MAGMA_BLOCK.defaultBlockState();
            }
            return Blocks.CAVE_AIR.defaultBlockState();
        }

        @Override
        protected void decorate(WorldGenLevel level, BoundingBox chunkBox, RandomSource random) {
            // chests ringing the heap, alternating male and female loot
            for (int i = 0; i < 4; i++) {
                double a = 2 * Math.PI * i / 4 + 0.6;
                int u = (int) Math.round(4 * Math.sin(a));
                int v = (int) Math.round(4 * Math.cos(a));
                // The same heap-height formula as inside(). For i = 0 the spot is (2, 3), and the
                // floor is gateY + round(4 * (1 - 3.61 / 8)) = gateY + 2. The chest replaces that
                // pile and stands on treasure.
                int floor = gateY + (int) Math.round(4.0 * (1.0 - Math.sqrt(u * u + v * v) / 8.0));
                chest(level, chunkBox, random, world(u, v, floor),
                        "iceandfire_fabric:chest/" + name() + "_dragon_" + (i % 2 == 0 ? "male" : "female") + "_cave");
            }

            int count = 2 + (int) (noise(0, 0, 0, 20) * 2);
            // An elder is possible only when a third dragon spawns.
            boolean elder = count == 3 && noise(0, 0, 0, 21) < 0.34F;
            int[][] spots = {{-14, 3}, {12, -8}, {0, 15}};
            BlockPos home = world(0, 0, gateY + 3);
            for (int i = 0; i < count; i++) {
                BlockPos spot = world(spots[i][0], spots[i][1], gateY);
                // A dragon spawns only in the chunk holding its spot.
                if (!chunkBox.isInside(spot)) continue;
                int age;
                // The elder is 100 to 124, the mother 80 to 114, and the others 75 to 99.
                if (i == 2 && elder) age = 100 + random.nextInt(25);
                else if (i == 0) age = 80 + random.nextInt(35);
                else age = 75 + random.nextInt(25);
                // the first is the mother, the second a male; the third may be either
                boolean male = (i == 1) || (i == 2 && random.nextBoolean());
                EntityDragonBase dragon = DragonNests.spawn(level, dragonType(), random, spot, male, age, home, random.nextInt(3) != 0);
                // Eggs and the nest landmark need the mother to have spawned. spawn may return
                // null.
                if (i == 0 && dragon != null) {
                    eggs(level, chunkBox, random, dragon, spots[0]);
                    FairyLandmarks.note(level, FairyLandmarks.Kind.NEST, spot);
                }
            }
        }

        /** The mother's eggs, a few blocks from where she sleeps. */
        private void eggs(WorldGenLevel level, BoundingBox chunkBox, RandomSource random,
                EntityDragonBase mother, int[] cradle) {
            int eggs = 1 + random.nextInt(2);
            int[][] floor = {{3, 1}, {2, -2}, {-2, 2}};
            for (int[] f : floor) {
                if (eggs <= 0) return;
                BlockPos at = world(cradle[0] + f[0], cradle[1] + f[1], gateY);
                // The search climbs up to two blocks, to step over a pile or bone block on the
                // floor. A spot needs two free blocks with something solid beneath.
                for (int dy = 0; dy <= 2; dy++) {
                    if (!chunkBox.isInside(at)) break;
                    BlockPos up = at.above(dy);
                    if (!level.getBlockState(up).isAir() || !level.getBlockState(up.above()).isAir()
                            || level.getBlockState(up.below()).isAir()) continue;
                    EntityDragonEgg egg = mother.createEgg(mother);
                    egg.snapTo(up.getX() + 0.5, up.getY(), up.getZ() + 0.5, random.nextFloat() * 360, 0);
                    level.addFreshEntity(egg);
                    eggs--;
                    break;
                }
            }
        }
    }
}
