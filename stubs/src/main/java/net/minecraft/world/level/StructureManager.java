// Stand-in for Minecraft's StructureManager (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Answers from the starts that the level's chunks hold. */
public class StructureManager {
    private final Level level;

    public StructureManager(Level level) {
        this.level = level;
    }

    public StructureCheckResult checkStructurePresence(ChunkPos chunk, Structure structure, StructurePlacement placement, boolean skipKnownStructures) {
        ChunkAccess access = level.getChunkIfLoaded(chunk);
        if (access == null) return StructureCheckResult.CHUNK_LOAD_NEEDED;
        StructureStart start = access.getStartForStructure(structure);
        return start != null && start.isValid() ? StructureCheckResult.START_PRESENT : StructureCheckResult.START_NOT_PRESENT;
    }

    public StructureStart getStartForStructure(Structure structure, ChunkAccess chunk) {
        return chunk.getStartForStructure(structure);
    }
}
