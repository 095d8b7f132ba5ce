// Stand-in for Minecraft's StructureStart (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructureStart {
    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    /** Builds the part of each piece that lies in the chunk's box (each piece keeps to the box). */
    public void placeInChunk(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        BlockPos pivot = new BlockPos(chunkPos.getMinBlockX(), 0, chunkPos.getMinBlockZ());
        for (StructurePiece piece : pieces) {
            piece.postProcess(level, structures, generator, random, chunkBox, chunkPos, pivot);
        }
    }
}
