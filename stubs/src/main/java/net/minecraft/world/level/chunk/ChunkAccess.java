// Stand-in for Minecraft's ChunkAccess (host API, plain; not the real game).
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.material.FluidState;

/**
 * One chunk column: its blocks (air where nothing is stored), the structure starts that lie in it and
 * its references (for each structure, the chunks holding the starts whose box reaches into this one).
 */
public class ChunkAccess {
    private final ChunkPos pos;
    private final int minY;
    private final int maxY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Structure, StructureStart> starts = new HashMap<>();
    private final Map<Structure, LongSet> references = new HashMap<>();

    public ChunkAccess(ChunkPos pos, int minY, int maxY) {
        this.pos = pos;
        this.minY = minY;
        this.maxY = maxY;
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** The generated column, from minY up, that every x/z of the chunk starts with (a flat world's layers). */
    private BlockState[] generated = new BlockState[0];

    public void setGeneratedColumn(BlockState[] column) {
        generated = column;
    }

    public BlockState[] getGeneratedColumn() {
        return generated;
    }

    /** The blocks set since, where they differ from the column. */
    public Map<BlockPos, BlockState> getChangedBlocks() {
        return java.util.Collections.unmodifiableMap(blocks);
    }

    private BlockState generatedAt(int y) {
        int i = y - minY;
        return i >= 0 && i < generated.length ? generated[i] : Blocks.AIR.defaultBlockState();
    }

    public BlockState getBlockState(BlockPos at) {
        BlockState state = blocks.get(new BlockPos(at.getX(), at.getY(), at.getZ()));
        return state != null ? state : generatedAt(at.getY());
    }

    public FluidState getFluidState(BlockPos at) {
        return getBlockState(at).getFluidState();
    }

    /** Returns the state that was there before. */
    public BlockState setBlockState(BlockPos at, BlockState state, int flags) {
        BlockPos key = new BlockPos(at.getX(), at.getY(), at.getZ());
        BlockState old = getBlockState(key);
        if (state == generatedAt(at.getY())) blocks.remove(key);
        else blocks.put(key, state);
        return old;
    }

    /** One above the highest block the heightmap type counts, or the bottom of the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = maxY; y >= minY; y--) {
            if (type.counts(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return minY;
    }

    public StructureStart getStartForStructure(Structure structure) {
        return starts.get(structure);
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    public Map<Structure, StructureStart> getAllStarts() {
        return java.util.Collections.unmodifiableMap(starts);
    }

    /** The start chunk is given packed ({@link ChunkPos#pack()}). */
    public void addReferenceForStructure(Structure structure, long startChunk) {
        references.computeIfAbsent(structure, s -> new LongOpenHashSet()).add(startChunk);
    }

    public Map<Structure, LongSet> getAllReferences() {
        return java.util.Collections.unmodifiableMap(references);
    }
}
