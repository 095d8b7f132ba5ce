// Stand-in for Minecraft's StructureManager (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.tags.TagKey;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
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

    /** The valid start of the structure whose box holds the position, or {@link StructureStart#INVALID_START}. */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (ChunkAccess chunk : level.loadedChunks()) {
            StructureStart start = chunk.getStartForStructure(structure);
            if (start != null && start.isValid() && start.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }

    /** A valid start of a structure the test accepts with a piece holding the position, or {@link StructureStart#INVALID_START}. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> test) {
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        for (ChunkAccess chunk : level.loadedChunks()) {
            for (StructureStart start : chunk.getAllStarts().values()) {
                if (!start.isValid() || !test.test(registry.wrapAsHolder(start.getStructure()))) continue;
                for (StructurePiece piece : start.getPieces()) {
                    if (piece.getBoundingBox().isInside(pos)) return start;
                }
            }
        }
        return StructureStart.INVALID_START;
    }

    public StructureStart getStructureWithPieceAt(BlockPos pos, TagKey<Structure> tag) {
        return getStructureWithPieceAt(pos, holder -> holder.is(tag));
    }
}
