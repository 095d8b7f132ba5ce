// Stand-in for Minecraft's StructureManager (host API, plain; not the real game).
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Answers from the starts the level's chunks hold, and from the references that lead a chunk to them. */
public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) {
        this.level = level;
    }

    /**
     * For a chunk brought to structure starts, whether it holds a start of the structure; for any
     * other, whether one would be made there ({@link StructureCheckResult#CHUNK_LOAD_NEEDED}) or not.
     */
    public StructureCheckResult checkStructurePresence(ChunkPos chunk, Structure structure, StructurePlacement placement, boolean skipKnownStructures) {
        ChunkAccess known = level.getChunkSource().getChunk(chunk.x(), chunk.z(), ChunkStatus.STRUCTURE_STARTS, false);
        if (known != null) {
            StructureStart start = known.getStartForStructure(structure);
            return start != null && start.isValid() ? StructureCheckResult.START_PRESENT : StructureCheckResult.START_NOT_PRESENT;
        }
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        boolean possible = structure.findValidGenerationPoint(new Structure.GenerationContext(level.registryAccess(), generator,
                generator.getBiomeSource(), new Climate.Sampler(), level.getChunkSource().randomState(), level.getServer().getStructureManager(),
                level.getChunkSource().getGeneratorState().getLevelSeed(), chunk, level, structure.biomes()::contains)).isPresent();
        return possible ? StructureCheckResult.CHUNK_LOAD_NEEDED : StructureCheckResult.START_NOT_PRESENT;
    }

    public StructureStart getStartForStructure(Structure structure, ChunkAccess chunk) {
        return chunk.getStartForStructure(structure);
    }

    /** The valid starts of the structure that the chunk's references lead to. */
    public List<StructureStart> startsForStructure(ChunkPos pos, Structure structure) {
        List<StructureStart> starts = new ArrayList<>();
        for (long start : level.getChunk(pos.x(), pos.z()).getAllReferences().getOrDefault(structure, LongSet.of())) {
            StructureStart found = level.getChunk(ChunkPos.getX(start), ChunkPos.getZ(start), ChunkStatus.STRUCTURE_STARTS).getStartForStructure(structure);
            if (found != null && found.isValid()) starts.add(found);
        }
        return starts;
    }

    /** The valid start of the structure whose box holds the position, or {@link StructureStart#INVALID_START}. */
    public StructureStart getStructureAt(BlockPos pos, Structure structure) {
        for (StructureStart start : startsForStructure(ChunkPos.containing(pos), structure)) {
            if (start.getBoundingBox().isInside(pos)) return start;
        }
        return StructureStart.INVALID_START;
    }

    /** A valid start of a structure the test accepts with a piece holding the position, or {@link StructureStart#INVALID_START}. */
    public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Holder<Structure>> test) {
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        for (Map.Entry<Structure, LongSet> references : level.getChunk(pos).getAllReferences().entrySet()) {
            if (!test.test(registry.wrapAsHolder(references.getKey()))) continue;
            for (StructureStart start : startsForStructure(ChunkPos.containing(pos), references.getKey())) {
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
