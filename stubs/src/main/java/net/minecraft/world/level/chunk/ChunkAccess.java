// Stand-in for Minecraft's ChunkAccess (host API, plain; not the real game).
package net.minecraft.world.level.chunk;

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

/** One chunk column: its blocks (air where nothing is stored) and its structure starts. */
public class ChunkAccess {
    private final ChunkPos pos;
    private final int minY;
    private final int maxY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Structure, StructureStart> starts = new HashMap<>();

    public ChunkAccess(ChunkPos pos, int minY, int maxY) {
        this.pos = pos;
        this.minY = minY;
        this.maxY = maxY;
    }

    public BlockState getBlockState(BlockPos at) {
        return blocks.getOrDefault(new BlockPos(at.getX(), at.getY(), at.getZ()), Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos at) {
        return getBlockState(at).getFluidState();
    }

    /** Returns the state that was there before. */
    public BlockState setBlockState(BlockPos at, BlockState state, int flags) {
        BlockPos key = new BlockPos(at.getX(), at.getY(), at.getZ());
        BlockState old = state.isAir() ? blocks.remove(key) : blocks.put(key, state);
        return old == null ? Blocks.AIR.defaultBlockState() : old;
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
}
