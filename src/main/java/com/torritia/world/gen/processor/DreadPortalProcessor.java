/*
 * Rewrites dread portal template blocks as they are placed: diamond blocks become dread portal
 * blocks and dread stone bricks become a random mix of plain, cracked and mossy bricks, while
 * every other block passes through unchanged. Draws come from the random source the placement
 * settings give for each block's position, and both rewritten kinds are returned without block
 * entity data.
 */
package com.torritia.world.gen.processor;

import com.torritia.block.IafBlockRegistry;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jspecify.annotations.Nullable;

public class DreadPortalProcessor implements StructureProcessor {

    private final float integrity;

    /**
     * None of the arguments are read; integrity is fixed at 1.
     */
    public DreadPortalProcessor(BlockPos ourPos, StructurePlaceSettings settings, Biome spawnBiome) {
        this.integrity = 1F;
    }

    /**
     * The state argument is not read. Draws split 30% plain, 30% cracked and 40% mossy; for
     * example, 0.45 is not below 0.3 but is below 0.6, giving cracked.
     */
    public static BlockState getRandomCrackedBlock(@Nullable BlockState state, RandomSource random) {
        float rand = random.nextFloat();
        if (rand < 0.3) {
            return IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState();
        } else if (rand < 0.6) {
            return IafBlockRegistry.DREAD_STONE_BRICKS_CRACKED.defaultBlockState();
        } else {
            return IafBlockRegistry.DREAD_STONE_BRICKS_MOSSY.defaultBlockState();
        }
    }

    public StructureTemplate.@Nullable StructureBlockInfo processBlock(LevelReader world, BlockPos pos, BlockPos structurePos, BlockPos templateRelativePos,
                                                                       StructureTemplate.StructureBlockInfo blockInfoIn, StructurePlaceSettings settings) {
        RandomSource random = settings.getRandom(blockInfoIn.pos());
        BlockPos at = blockInfoIn.pos();
        // nextFloat stays below 1, so with an integrity of 1 this test passes for every block.
        if (random.nextFloat() <= integrity) {
            if (blockInfoIn.state().getBlock() == Blocks.DIAMOND_BLOCK) {
                return new StructureTemplate.StructureBlockInfo(at, IafBlockRegistry.DREAD_PORTAL.defaultBlockState(), null);
            }
            if (blockInfoIn.state().getBlock() == IafBlockRegistry.DREAD_STONE_BRICKS) {
                BlockState state = getRandomCrackedBlock(null, random);
                return new StructureTemplate.StructureBlockInfo(at, state, null);
            }
            return blockInfoIn;
        }
        return blockInfoIn;
    }

    public MapCodec<? extends StructureProcessor> codec() {
        // Each decode makes a fresh processor; the constructor ignores its arguments, so the zero
        // position and the nulls are never read.
        return MapCodec.unit(()->new DreadPortalProcessor(BlockPos.ZERO,null,null));
    }
}
