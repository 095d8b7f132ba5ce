// Stand-in for Minecraft's Level (host API, plain; not the real game).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Blocks kept per chunk, created on first use, and the entities that live here. */
public abstract class Level implements LevelAccessor {
    private final boolean isClientSide;
    private final Holder<Biome> biome;
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(boolean isClientSide, Holder<Biome> biome) {
        this.isClientSide = isClientSide;
        this.biome = biome;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ), pos -> new ChunkAccess(pos, getMinY(), getMaxY()));
    }

    public ChunkAccess getChunkIfLoaded(ChunkPos pos) {
        return chunks.get(pos);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos).getBlockState(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        getChunk(pos).setBlockState(pos, state, flags);
        return true;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getMaxY() {
        return 319;
    }

    /** Drawing only: nothing to do on this side. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid)) return entity;
        }
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return entities.stream().filter(e -> e != except && !e.isRemoved() && e.getBoundingBox().intersects(box)).toList();
    }

    /** Boxes of the entities in the area that others collide with. */
    public List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        return getEntities(entity, box).stream().filter(Entity::canBeCollidedWith).map(e -> Shapes.create(e.getBoundingBox())).toList();
    }
}
