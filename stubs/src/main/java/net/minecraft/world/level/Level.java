// Stand-in for Minecraft's Level (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.Difficulty;
import net.minecraft.util.RandomSource;
import net.minecraft.sounds.SoundSource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.RegistryAccess;
import java.util.function.Predicate;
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
import net.minecraft.world.level.chunk.LevelChunk;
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

    /**
     * Always true here, whereas the game's answer depends on whether the chunk at the position is
     * loaded.
     */
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    /** The chunk, made on first use (kept before it is filled, so filling it may read and write it). */
    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        ChunkAccess chunk = chunks.get(pos);
        if (chunk == null) {
            chunk = newChunk(pos);
            chunks.put(pos, chunk);
            generateChunk(chunk);
        }
        return chunk;
    }

    /** The chunk a new one starts from: empty here; a server level's generator brings it to structure starts and terrain. */
    protected LevelChunk newChunk(ChunkPos pos) {
        return new LevelChunk(pos, getMinY(), getMaxY());
    }

    /** Fills a chunk made on first use; a server level reads it from its world folder or has its generator finish it, others leave it empty. */
    protected void generateChunk(ChunkAccess chunk) {
    }

    public ChunkAccess getChunkIfLoaded(ChunkPos pos) {
        return chunks.get(pos);
    }

    /** Runs the ticker that each block entity's block in the chunks gives for it, if any. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities(java.util.Collection<ChunkAccess> ticking) {
        for (ChunkAccess chunk : ticking) {
            for (BlockEntity blockEntity : new ArrayList<>(((LevelChunk) chunk).getBlockEntities().values())) {
                if (blockEntity.isRemoved()) continue;
                BlockState state = blockEntity.getBlockState();
                if (state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock entityBlock) {
                    net.minecraft.world.level.block.entity.BlockEntityTicker ticker = entityBlock.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType) blockEntity.getType());
                    if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
                }
            }
        }
    }

    /** The chunks made or read so far (the stand-in keeps them all in memory). */
    public java.util.Collection<ChunkAccess> loadedChunks() {
        return chunks.values();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getChunk(pos).getBlockState(pos);
    }

    /**
     * Sets the state; on the server a new block is told it was placed and, unless the flags say the
     * shapes are known, the six blocks around are told their neighbour changed.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getChunk(pos).setBlockState(pos, state, flags);
        // A new block drops the old block's entity and brings its own, as the chunk does in the game.
        if (old.getBlock() != state.getBlock()) {
            if (getBlockEntity(pos) != null) removeBlockEntity(pos);
            if (state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock entityBlock) {
                BlockEntity blockEntity = entityBlock.newBlockEntity(pos.immutable(), state);
                if (blockEntity != null) setBlockEntity(blockEntity);
            }
        } else {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity != null) blockEntity.setBlockState(state);
        }
        if (!isClientSide && old != state && (flags & net.minecraft.world.level.block.Block.UPDATE_SKIP_ON_PLACE) == 0) {
            if (old.getBlock() != state.getBlock()) state.onPlace(this, pos, old, false);
            if ((flags & net.minecraft.world.level.block.Block.UPDATE_KNOWN_SHAPE) == 0) {
                for (net.minecraft.core.Direction direction : net.minecraft.core.Direction.values()) {
                    BlockPos next = pos.relative(direction);
                    getBlockState(next).handleNeighborChanged(this, next, state.getBlock(), false);
                }
            }
        }
        // Always true; the game returns false when the position is outside the build height or the
        // state is unchanged.
        return true;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // One biome for every position, given at construction; the game looks it up per position
        // in the chunk's biome data.
        return biome;
    }

    private net.minecraft.world.level.dimension.DimensionType dimensionType = net.minecraft.world.level.dimension.DimensionType.OVERWORLD;

    public net.minecraft.world.level.dimension.DimensionType dimensionType() {
        return dimensionType;
    }

    /** Set once by whoever makes the level, before its first chunk. */
    public void setDimensionType(net.minecraft.world.level.dimension.DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    @Override
    public int getMinY() {
        return dimensionType.minY();
    }

    @Override
    public int getMaxY() {
        return dimensionType.minY() + dimensionType.height() - 1;
    }

    /** Sends a block event (e.g. a spawner's spin reset) to the block at pos; nothing here listens. */
    public void blockEvent(BlockPos pos, net.minecraft.world.level.block.Block block, int eventId, int param) {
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

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) return entity;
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

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private ResourceKey<Level> dimension = OVERWORLD;

    private final RandomSource random = RandomSource.create();

    private RegistryAccess registryAccess = new RegistryAccess();

    private DamageSources damageSources;

    protected long gameTime;

    private long dayTime;

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    /** Set once by whoever makes the level. */
    public void setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Night from 13000 to 23000 ticks of the day. */
    public boolean isDarkOutside() {
        // Ignores weather and a dimension's fixed time, which the game's check takes in through
        // the sky's darkness.
        long time = dayTime % 24000L;
        return time >= 13000L && time < 23000L;
    }

    public MinecraftServer getServer() {
        return null;
    }

    /** The brewing recipes the server built as it started. */
    public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() {
        // Goes through getServer, which is null here unless a subclass overrides it; the game's
        // client level takes the recipes from its connection instead.
        return getServer().potionBrewing();
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public void setRegistryAccess(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        this.damageSources = null;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Always Normal; the game derives it from the world difficulty, the day time and how long
        // the chunk has been inhabited.
        return new DifficultyInstance(Difficulty.NORMAL);
    }

    public int getSeaLevel() {
        // Fixed at 63 for every dimension; the game takes it from the level's generator settings.
        return 63;
    }

    public boolean isLoaded(BlockPos pos) {
        return getChunkIfLoaded(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4)) != null;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return getChunkIfLoaded(new ChunkPos(chunkX, chunkZ)) != null;
    }

    /** Block entities stand in their chunk's map. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        return ((LevelChunk) getChunk(pos)).getBlockEntities().get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        ((LevelChunk) getChunk(blockEntity.getBlockPos())).getBlockEntities().put(blockEntity.getBlockPos(), blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = ((LevelChunk) getChunk(pos)).getBlockEntities().remove(pos);
        if (removed != null) removed.setRemoved();
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() {
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntities(except, box).stream().filter(filter).toList();
    }

    public abstract List<? extends Player> players();

    public Player getPlayerByUUID(UUID uuid) {
        for (Player player : players()) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    public Player getNearestPlayer(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player nearest = null;
        double best = -1.0;
        for (Player player : players()) {
            if (filter != null && !filter.test(player)) continue;
            double d = player.distanceToSqr(x, y, z);
            if ((distance < 0.0 || d < distance * distance) && (best == -1.0 || d < best)) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, e -> true);
    }

    /** True when no block or colliding entity box overlaps the area. */
    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // A block counts once its cell meets the box and its shape is non-empty,
                    // whatever part of the cell it fills; the game tests the shape itself against
                    // the box and also checks the world border.
                    if (!getBlockState(pos).getCollisionShape(this, pos, net.minecraft.world.phys.shapes.CollisionContext.empty()).isEmpty()) return false;
                }
            }
        }
        return getEntityCollisions(entity, box).isEmpty();
    }

    public boolean noCollision(AABB box) {
        return noCollision(null, box);
    }

    /** Steps along the segment block by block; the first block with a collision box is hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() * 4.0));
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(delta.scale(i / (double) steps));
            BlockPos pos = BlockPos.containing(at);
            if (pos.equals(last)) continue;
            last = pos;
            boolean solid = !getBlockState(pos).getCollisionShape(this, pos, net.minecraft.world.phys.shapes.CollisionContext.empty()).isEmpty();
            boolean fluid = context.fluid() != ClipContext.Fluid.NONE && !getFluidState(pos).isEmpty();
            // The face is always UP, the point is the sample rather than the exact crossing, and
            // the context's block mode is never read; the game traces the shape for that mode and
            // reports the face entered.
            if (solid || fluid) return new BlockHitResult(at, net.minecraft.core.Direction.UP, pos, false);
        }
        return BlockHitResult.miss(to, net.minecraft.core.Direction.UP, BlockPos.containing(to));
    }

    /** Sound output is not modelled. */
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(except, pos, sound, source, 1.0F, 1.0F);
    }

    public void broadcastEntityEvent(Entity entity, byte event) {
    }

    public void broadcastDamageEvent(Entity entity, DamageSource source) {
    }

    private net.minecraft.world.level.storage.LevelData.RespawnData respawnData;

    /** The world spawn: where it was set, else the origin at sea level + 1 in this level. */
    public net.minecraft.world.level.storage.LevelData.RespawnData getRespawnData() {
        return respawnData != null ? respawnData
                : new net.minecraft.world.level.storage.LevelData.RespawnData(dimension(), new BlockPos(0, getSeaLevel() + 1, 0), 0.0F, 0.0F);
    }

    public void setRespawnData(net.minecraft.world.level.storage.LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    public boolean noCollision(Entity entity) {
        return noCollision(entity, entity.getBoundingBox());
    }
}
