// Stand-in for Minecraft's WorldGenRegion (host API, plain; not the real game).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The square of chunks around one chunk being generated. Reads and writes go to each chunk as far as
 * it is made: a chunk not made yet is read and written as its generator brought it (structure starts
 * and base terrain), without making it; writes beyond the square are refused.
 */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;
    private final int radius;

    public WorldGenRegion(ServerLevel level, ChunkPos center, int radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public ChunkPos getCenter() {
        return center;
    }

    public boolean hasChunk(int x, int z) {
        return Math.abs(x - center.x()) <= radius && Math.abs(z - center.z()) <= radius;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /** A chunk not made yet takes the state, and the block entity its block brings. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) return false;
        if (level.getChunkIfLoaded(ChunkPos.containing(pos)) != null) return level.setBlock(pos, state, flags | net.minecraft.world.level.block.Block.UPDATE_SKIP_ON_PLACE);
        LevelChunk chunk = (LevelChunk) getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        chunk.setBlockState(pos, state, flags);
        chunk.getBlockEntities().remove(pos);
        BlockEntity blockEntity = state.getBlock() instanceof EntityBlock block ? block.newBlockEntity(pos.immutable(), state) : null;
        if (blockEntity != null) {
            blockEntity.setLevel(level);
            chunk.getBlockEntities().put(blockEntity.getBlockPos(), blockEntity);
        }
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    /** The chunk as far as it is made. */
    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return level.getChunk(chunkX, chunkZ, ChunkStatus.STRUCTURE_STARTS);
    }

    @Override
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        return level.getBiome(pos);
    }

    @Override
    public int getMinY() {
        return level.getMinY();
    }

    @Override
    public int getMaxY() {
        return level.getMaxY();
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x, z);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return ((LevelChunk) getChunk(pos.getX() >> 4, pos.getZ() >> 4)).getBlockEntities().get(pos);
    }

    public boolean addFreshEntity(Entity entity) {
        return level.addFreshEntity(entity);
    }

    public boolean addFreshEntityWithPassengers(Entity entity) {
        return level.addFreshEntityWithPassengers(entity);
    }

    public net.minecraft.util.RandomSource getRandom() {
        return level.getRandom();
    }

    public net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return level.getCurrentDifficultyAt(pos);
    }

    public net.minecraft.core.RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public int getSeaLevel() {
        return level.getSeaLevel();
    }

    public void scheduleTick(BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay) {
        level.scheduleTick(pos, fluid, delay);
    }
}
