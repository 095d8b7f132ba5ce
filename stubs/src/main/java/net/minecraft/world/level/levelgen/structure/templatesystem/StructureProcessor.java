// Stand-in for Minecraft's StructureProcessor (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;

/** Changes or drops each block of a template as it is placed. */
public interface StructureProcessor {
    default StructureTemplate.StructureBlockInfo processBlock(LevelReader level, BlockPos pos, BlockPos structurePos,
            BlockPos templateRelativePos, StructureTemplate.StructureBlockInfo info, StructurePlaceSettings settings) {
        return info;
    }

    MapCodec<? extends StructureProcessor> codec();
}
