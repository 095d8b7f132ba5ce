// Stand-in for Minecraft's ChunkGenerator (host API, plain; not the real game).
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/** Makes terrain; the stand-in makes none, so every base column is air. */
public class ChunkGenerator {
    private final int seaLevel;

    public ChunkGenerator(int seaLevel) {
        this.seaLevel = seaLevel;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    /** Lays the base terrain of a new chunk: none here. */
    public void fillFromNoise(ChunkAccess chunk) {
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
     * The nearest start of any of the structures among the level's chunks, looking at each random-spread
     * placement cell up to {@code radius} cells away; null when there is none.
     */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos from, int radius, boolean skipKnownStructures) {
        long seed = level.getChunkSource().getGeneratorState().getLevelSeed();
        ChunkPos center = ChunkPos.containing(from);
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestDist = Double.MAX_VALUE;
        for (Holder<Structure> structure : structures) {
            for (StructurePlacement placement : level.getChunkSource().getGeneratorState().getPlacementsForStructure(structure)) {
                if (!(placement instanceof RandomSpreadStructurePlacement spread)) continue;
                int spacing = spread.spacing();
                int gx0 = Math.floorDiv(center.x(), spacing);
                int gz0 = Math.floorDiv(center.z(), spacing);
                for (int gx = gx0 - radius; gx <= gx0 + radius; gx++) {
                    for (int gz = gz0 - radius; gz <= gz0 + radius; gz++) {
                        ChunkPos chunk = spread.getPotentialStructureChunk(seed, gx * spacing, gz * spacing);
                        var access = level.getChunkIfLoaded(chunk);
                        StructureStart start = access == null ? null : access.getStartForStructure(structure.value());
                        if (start == null || !start.isValid()) continue;
                        BlockPos at = placement.getLocatePos(chunk);
                        double dx = at.getX() - from.getX();
                        double dz = at.getZ() - from.getZ();
                        if (dx * dx + dz * dz < bestDist) {
                            bestDist = dx * dx + dz * dz;
                            best = Pair.of(at, structure);
                        }
                    }
                }
            }
        }
        return best;
    }
}
