package com.torritia.world.gen;

import com.torritia.block.BlockGoldPile;
import com.torritia.entity.EntityDragonBase;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * An open dragon roost on high ground: a scorched disc of the element's ground with a stone rim,
 * a treasure heap in the middle and the nest dragon (sometimes with a young one) homed to it.
 * The three roost features differ only in their blocks and dragon.
 */
abstract class WorldGenDragonRoost {

    /** Flag 2: the change goes to clients without neighbour updates. */
    private static final int FLAGS = 2;

    protected abstract EntityType<? extends EntityDragonBase> dragon();

    /** The ground the element leaves behind; {@code n} in 0..1 picks the variant. */
    protected abstract Block ground(float n);

    /** The element's stone; {@code n} in 0..1 picks the variant. */
    protected abstract Block stone(float n);

    /** The element's treasure pile. */
    protected abstract Block pile();

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Only high, dry ground carries a roost; the highest sampled spot of the chunk is used.
        BlockPos center = DragonNests.highGround(level, origin);
        if (center == null) {
            return false;
        }
        int radius = 6 + random.nextInt(3);
        // The floor is the surface block under the first free block.
        int floor = center.getY() - 1;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -radius - 1; dx <= radius + 1; dx++) {
            for (int dz = -radius - 1; dz <= radius + 1; dz++) {
                double r = Math.sqrt(dx * dx + dz * dz);
                if (r > radius + 1) continue;
                int x = center.getX() + dx;
                int z = center.getZ() + dz;
                // The disc: the element's ground on top, stone under it down to solid rock.
                pos.set(x, floor, z);
                level.setBlock(pos, ground(random.nextFloat()).defaultBlockState(), FLAGS);
                for (int y = floor - 1; y >= floor - 4; y--) {
                    pos.setY(y);
                    BlockState below = level.getBlockState(pos);
                    if (!below.isAir() && !below.canBeReplaced()) break;
                    level.setBlock(pos, stone(random.nextFloat()).defaultBlockState(), FLAGS);
                }
                // The air above the disc is cleared of plants, logs and leaves.
                for (int y = floor + 1; y <= floor + 8; y++) {
                    pos.setY(y);
                    BlockState above = level.getBlockState(pos);
                    if (above.isAir()) continue;
                    if (above.canBeReplaced() || above.is(BlockTags.LOGS) || above.is(BlockTags.LEAVES)) {
                        level.setBlock(pos, Blocks.AIR.defaultBlockState(), FLAGS);
                    }
                }
                // A broken stone rim one or two blocks high around the edge.
                if (r > radius - 0.5 && random.nextInt(4) != 0) {
                    int rise = 1 + random.nextInt(2);
                    for (int y = 1; y <= rise; y++) {
                        pos.setY(floor + y);
                        level.setBlock(pos, stone(random.nextFloat()).defaultBlockState(), FLAGS);
                    }
                }
                // The treasure heap: higher piles towards the middle, a few loose ones elsewhere.
                if (r <= 2.5 || r < radius - 1 && random.nextInt(12) == 0) {
                    int layers = r <= 2.5 ? 7 - (int) Math.round(r * 2) : 1 + random.nextInt(2);
                    pos.setY(floor + 1);
                    level.setBlock(pos, pile().defaultBlockState()
                            .setValue(BlockGoldPile.LAYERS, Math.max(1, Math.min(7, layers))), FLAGS);
                }
            }
        }
        DragonNests.spawnNest(level, dragon(), random, center, random.nextBoolean(), DragonNests.nestAge(random));
        return true;
    }
}
