/*
 * Keeps water out of a gorgon temple during template placement. Where a template block can be
 * waterlogged and the world already holds water at its spot, the world block is cleared to air.
 * Water at horizontally adjacent positions that lie in other chunks is replaced with stone bricks.
 * Both edits are written straight into chunks with flags 0, and the block info is returned
 * unchanged; one shared instance backs the unit codec.
 */
package com.torritia.world.gen.processor;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public class GorgonTempleProcessor implements StructureProcessor {
    public static final GorgonTempleProcessor INSTANCE = new GorgonTempleProcessor();
    public static final MapCodec<GorgonTempleProcessor> CODEC = MapCodec.unit(()-> INSTANCE);

    public StructureTemplate.StructureBlockInfo processBlock(LevelReader worldReader, BlockPos pos, BlockPos structurePos, BlockPos templateRelativePos, StructureTemplate.StructureBlockInfo infoIn, StructurePlaceSettings settings) {
        // The chunk of the block being placed, used to tell which neighbours cross a chunk border.
        ChunkPos currentChunk = ChunkPos.containing(infoIn.pos());
        if (infoIn.state().getBlock() instanceof SimpleWaterloggedBlock && worldReader.getFluidState(infoIn.pos()).is(FluidTags.WATER)) {
            worldReader.getChunk(currentChunk.x(), currentChunk.z()).setBlockState(infoIn.pos(), Blocks.AIR.defaultBlockState(), 0);
        }

        // Seal water in neighbouring chunks so it does not flow into the temple
        BlockPos.MutableBlockPos sidePos = new BlockPos.MutableBlockPos();
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            sidePos.set(infoIn.pos()).move(direction);
            // Shifting by 4 gives chunk coordinates: a block at x 31 sits in chunk 1 and its east
            // neighbour at x 32 in chunk 2, so only neighbours across such a border are checked.
            if (currentChunk.x() == sidePos.getX() >> 4 && currentChunk.z() == sidePos.getZ() >> 4) continue;
            ChunkAccess sideChunk = worldReader.getChunk(sidePos);
            if (!sideChunk.getFluidState(sidePos).is(FluidTags.WATER)) continue;
            sideChunk.setBlockState(sidePos, Blocks.STONE_BRICKS.defaultBlockState(), 0);
        }

        return infoIn;
    }

    public MapCodec<? extends StructureProcessor> codec() {
        return CODEC;
    }
}
