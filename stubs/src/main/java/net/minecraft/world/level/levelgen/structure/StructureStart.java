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
    /** What a lookup finds where there is no structure: no pieces, so not valid. */
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());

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

    public Structure getStructure() {
        return structure;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    /** The box around every piece; a single block at the origin when there are none. */
    public BoundingBox getBoundingBox() {
        if (pieces.isEmpty()) return new BoundingBox(0, 0, 0, 0, 0, 0);
        BoundingBox box = pieces.get(0).getBoundingBox();
        for (StructurePiece piece : pieces) box = BoundingBox.encapsulating(box, piece.getBoundingBox());
        return box;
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
