// Stand-in for Minecraft's RandomSpreadStructurePlacement (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.placement;

import java.util.Random;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

/** One possible start a square region of spacing chunks, at least separation chunks from the region's far edge. */
public class RandomSpreadStructurePlacement extends StructurePlacement {
    private final int spacing;
    private final int separation;
    private final int salt;

    public RandomSpreadStructurePlacement(int spacing, int separation, int salt) {
        this.spacing = spacing;
        this.separation = separation;
        this.salt = salt;
    }

    public int spacing() {
        return spacing;
    }

    public int separation() {
        return separation;
    }

    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        Random random = new Random(regionX * 341873128712L + regionZ * 132897987541L + seed + salt);
        int range = Math.max(1, spacing - separation);
        return new ChunkPos(regionX * spacing + random.nextInt(range), regionZ * spacing + random.nextInt(range));
    }

    /** Whether a start at the chunk is allowed beyond the spread; the stand-in's placements thin nothing out. */
    public boolean applyAdditionalChunkRestrictions(int chunkX, int chunkZ, long seed) {
        return true;
    }

    /** The one chunk of its region that the spread picks. */
    @Override
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        return getPotentialStructureChunk(state.getLevelSeed(), chunkX, chunkZ).equals(new ChunkPos(chunkX, chunkZ))
                && applyAdditionalChunkRestrictions(chunkX, chunkZ, state.getLevelSeed());
    }
}
