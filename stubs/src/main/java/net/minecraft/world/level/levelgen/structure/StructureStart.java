// Stand-in for Minecraft's StructureStart (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.level.ChunkPos;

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
}
