// Stand-in for Minecraft's ChunkGenerator (host API, plain; not the real game).
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureCheckResult;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * Makes a level's chunks: base terrain (none here, so every base column is air), the structure starts
 * of its structure sets, the references to starts nearby, and the decoration (the structures' pieces,
 * then the biome's placed features).
 */
public class ChunkGenerator {
    /** How far, in chunks, a chunk looks for starts whose box reaches into it. */
    private static final int REFERENCE_RANGE = 8;

    private final BiomeSource biomeSource;
    private final int seaLevel;

    public ChunkGenerator(BiomeSource biomeSource, int seaLevel) {
        this.biomeSource = biomeSource;
        this.seaLevel = seaLevel;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    /** Lays the base terrain of a new chunk: none here. */
    public void fillFromNoise(ChunkAccess chunk) {
    }

    /** Whether the biomes' placed features decorate the chunks. */
    protected boolean decorates() {
        return true;
    }

    /** One above the highest block of the base terrain: with no terrain, the bottom of the level. */
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
        return heights.getMinY();
    }

    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heights, RandomState random) {
        return new NoiseColumn(heights.getMinY(), new BlockState[0]);
    }

    public int getFirstFreeHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
        return getBaseHeight(x, z, type, heights, random);
    }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
        return getBaseHeight(x, z, type, heights, random) - 1;
    }

    /**
     * The structure-starts step: each set whose placement picks the chunk tries its structures (one drawn
     * by weight at a time, until one starts); a start found is kept in the chunk.
     */
    public void createStructures(ServerLevel level, ChunkGeneratorStructureState state, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        for (StructureSet set : state.possibleStructureSets()) {
            if (!set.placement().isStructureChunk(state, pos.x(), pos.z())) continue;
            List<StructureSet.StructureSelectionEntry> left = new ArrayList<>(set.structures());
            RandomSource random = RandomSource.create(decorationSeed(state.getLevelSeed(), pos.x(), pos.z()));
            int total = left.stream().mapToInt(StructureSet.StructureSelectionEntry::weight).sum();
            while (!left.isEmpty()) {
                int draw = left.size() == 1 ? 0 : random.nextInt(total);
                int index = 0;
                while ((draw -= left.get(index).weight()) >= 0) index++;
                Structure structure = left.get(index).structure().value();
                StructureStart start = structure.generate(level.registryAccess(), this, biomeSource, level.getChunkSource().randomState(),
                        level.getServer().getStructureManager(), state.getLevelSeed(), pos, level, structure.biomes()::contains);
                if (start.isValid()) {
                    chunk.setStartForStructure(structure, start);
                    break;
                }
                total -= left.remove(index).weight();
            }
        }
    }

    /** The structure-references step: the starts within 8 chunks whose box reaches into the chunk. */
    public void createReferences(ServerLevel level, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        BoundingBox box = new BoundingBox(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ(), pos.getMinBlockX() + 15, level.getMaxY(), pos.getMinBlockZ() + 15);
        for (int x = pos.x() - REFERENCE_RANGE; x <= pos.x() + REFERENCE_RANGE; x++) {
            for (int z = pos.z() - REFERENCE_RANGE; z <= pos.z() + REFERENCE_RANGE; z++) {
                for (StructureStart start : level.getChunk(x, z, ChunkStatus.STRUCTURE_STARTS).getAllStarts().values()) {
                    if (start.isValid() && start.getBoundingBox().intersects(box)) chunk.addReferenceForStructure(start.getStructure(), ChunkPos.pack(x, z));
                }
            }
        }
    }

    /**
     * The features step, through a region around the chunk: the part in the chunk of every start it
     * references (the structures in the registry's order), then the placed features its biome lists
     * for each step, each with a random seeded from the world seed, the chunk and its index.
     */
    public void applyBiomeDecoration(WorldGenLevel region, ChunkAccess chunk, StructureManager structureManager) {
        ChunkPos pos = chunk.getPos();
        BoundingBox box = new BoundingBox(pos.getMinBlockX(), region.getMinY() + 1, pos.getMinBlockZ(), pos.getMinBlockX() + 15, region.getMaxY(), pos.getMinBlockZ() + 15);
        long seed = decorationSeed(region.getLevel().getChunkSource().getGeneratorState().getLevelSeed(), pos.getMinBlockX(), pos.getMinBlockZ());
        List<Structure> structures = region.registryAccess().<Structure>lookupOrThrow(Registries.STRUCTURE).listElements().map(Holder.Reference::value).toList();
        for (int i = 0; i < structures.size(); i++) {
            for (StructureStart start : structureManager.startsForStructure(pos, structures.get(i))) {
                start.placeInChunk(region, structureManager, this, RandomSource.create(seed + i), box, pos);
            }
        }
        if (!decorates()) return;
        BlockPos origin = new BlockPos(pos.getMinBlockX(), region.getMinY(), pos.getMinBlockZ());
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            List<PlacedFeature> features = region.getBiome(origin).value().getGenerationSettings().features(step);
            for (int i = 0; i < features.size(); i++) {
                features.get(i).placeWithBiomeCheck(region, this, RandomSource.create(seed + i + 10000L * step.ordinal()), origin);
            }
        }
    }

    /** The same seed for the same world seed and chunk (or block) coordinates. */
    private static long decorationSeed(long worldSeed, int x, int z) {
        Random random = new Random(worldSeed);
        long a = random.nextLong() | 1L;
        long b = random.nextLong() | 1L;
        return x * a + z * b ^ worldSeed;
    }

    /**
     * The nearest start of any of the structures, ring by ring of random-spread regions around the
     * position up to the radius: a candidate chunk where a start would be made counts whether or not it
     * was generated (it is brought to structure starts). Null when there is none.
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos from, int radius, boolean skipKnownStructures) {
        ChunkGeneratorStructureState state = level.getChunkSource().getGeneratorState();
        Map<RandomSpreadStructurePlacement, Set<Holder<Structure>>> byPlacement = new LinkedHashMap<>();
        for (Holder<Structure> structure : structures) {
            for (StructurePlacement placement : state.getPlacementsForStructure(structure)) {
                if (placement instanceof RandomSpreadStructurePlacement spread) byPlacement.computeIfAbsent(spread, p -> new LinkedHashSet<>()).add(structure);
            }
        }
        int x = SectionPos.blockToSectionCoord(from.getX());
        int z = SectionPos.blockToSectionCoord(from.getZ());
        for (int ring = 0; ring <= radius && !byPlacement.isEmpty(); ring++) {
            Pair<BlockPos, Holder<Structure>> nearest = null;
            for (Map.Entry<RandomSpreadStructurePlacement, Set<Holder<Structure>>> entry : byPlacement.entrySet()) {
                Pair<BlockPos, Holder<Structure>> found = nearestInRing(level, entry.getValue(), entry.getKey(), x, z, ring, state.getLevelSeed());
                if (found != null && (nearest == null || from.distSqr(found.getFirst()) < from.distSqr(nearest.getFirst()))) nearest = found;
            }
            if (nearest != null) return nearest;
        }
        return null;
    }

    /** The first start among the regions on the ring (a square of that many regions around the chunk). */
    private static Pair<BlockPos, Holder<Structure>> nearestInRing(ServerLevel level, Set<Holder<Structure>> structures,
            RandomSpreadStructurePlacement placement, int x, int z, int ring, long seed) {
        int spacing = placement.spacing();
        for (int dx = -ring; dx <= ring; dx++) {
            for (int dz = -ring; dz <= ring; dz++) {
                if (Math.abs(dx) != ring && Math.abs(dz) != ring) continue;
                ChunkPos chunk = placement.getPotentialStructureChunk(seed, x + spacing * dx, z + spacing * dz);
                for (Holder<Structure> structure : structures) {
                    StructureCheckResult check = level.structureManager().checkStructurePresence(chunk, structure.value(), placement, false);
                    if (check == StructureCheckResult.START_NOT_PRESENT) continue;
                    StructureStart start = level.getChunk(chunk.x(), chunk.z(), ChunkStatus.STRUCTURE_STARTS).getStartForStructure(structure.value());
                    if (start != null && start.isValid()) return Pair.of(placement.getLocatePos(start.getChunkPos()), structure);
                }
            }
        }
        return null;
    }
}
