// Stand-in for Minecraft's StructurePlacement (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.placement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/** Where the starts of a structure set may lie. */
public abstract class StructurePlacement {
    public BlockPos getLocatePos(ChunkPos chunk) {
        return new BlockPos(chunk.getMinBlockX(), 0, chunk.getMinBlockZ());
    }

    /** Whether a start of the set may lie in the chunk. */
    public abstract boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ);
}
