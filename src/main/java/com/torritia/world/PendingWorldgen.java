package com.torritia.world;

import com.torritia.IafMod;
import com.torritia.util.EntityNbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

/**
 * Defers a structure's blocks, loot and entities to when their chunks load.
 *
 * <p>Anything written into a chunk that is not loaded stays in the world's saved
 * data and is placed by the level tick once that chunk is loaded. Reads of blocks
 * not written yet fall back to the generator's base noise column.
 */
public final class PendingWorldgen extends SavedData {

    private static final String IDENTIFIER = "torritia_pending_worldgen";
    public static final SavedDataType<PendingWorldgen> TYPE = new SavedDataType<>(
        IafMod.stored(IDENTIFIER),
        PendingWorldgen::new,
        CompoundTag.CODEC.xmap(PendingWorldgen::new, (PendingWorldgen data) -> data.save(new CompoundTag())),
        DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    /**
     * Concurrent because generation threads read it while level load and unload change it.
     */
    private static final Map<ServerLevel, PendingWorldgen> WAITING = new ConcurrentHashMap<>();
    /**
     * Per generating thread, keyed by block column x and z packed into one long; cleared at each
     * feature start and end so a column is reused only within one feature.
     */
    private static final ThreadLocal<Map<Long, NoiseColumn>> COLUMNS = ThreadLocal.withInitial(HashMap::new);
    /**
     * Per generating thread, keyed by pack(pos): the block entities this thread handed out during
     * its current feature, flushed to loot on featureEnds.
     */
    private static final ThreadLocal<Map<Long, BlockEntity>> MADE = ThreadLocal.withInitial(HashMap::new);

    private final Map<Long, Chunk> chunks = new ConcurrentHashMap<>();
    // Set from generation threads; turned into setDirty on the level tick.
    private volatile boolean changed;

    private static final class Chunk {
        // pack(pos) -> state
        final Map<Long, BlockState> blocks = new ConcurrentHashMap<>();
        // pack(pos) -> loot table and seed for the container there.
        final Map<Long, Loot> loot = new ConcurrentHashMap<>();
        // Serialised entity data.
        final List<CompoundTag> entities = Collections.synchronizedList(new ArrayList<>());
        // Built on demand while generating; flushed to loot on featureEnds.
        final Map<Long, BlockEntity> made = new ConcurrentHashMap<>();
    }

    private record Loot(ResourceKey<LootTable> table, long seed) {}

    private PendingWorldgen() {}

    /**
     * Missing keys read as 0 or an empty loot table; entries that are not compounds are skipped,
     * and a repeated chunk key replaces the earlier one.
     */
    private PendingWorldgen(CompoundTag tag) {
        for (Tag t : tag.getListOrEmpty("chunks")) {
            if (!(t instanceof CompoundTag c)) continue;
            Chunk chunk = new Chunk();
            for (Tag b : c.getListOrEmpty("blocks")) {
                if (b instanceof CompoundTag block)
                    chunk.blocks.put(block.getLongOr("pos", 0L),
                        NbtUtils.readBlockState(BuiltInRegistries.BLOCK, block.getCompoundOrEmpty("state")));
            }
            for (Tag l : c.getListOrEmpty("loot")) {
                if (l instanceof CompoundTag loot)
                    chunk.loot.put(loot.getLongOr("pos", 0L),
                        new Loot(ResourceKey.create(Registries.LOOT_TABLE,
                                Identifier.parse(loot.getStringOr("table", "minecraft:empty"))),
                            loot.getLongOr("seed", 0L)));
            }
            for (Tag e : c.getListOrEmpty("entities"))
                if (e instanceof CompoundTag entity) chunk.entities.add(entity);
            chunks.put(c.getLongOr("chunk", 0L), chunk);
        }
    }

    private CompoundTag save(CompoundTag tag) {
        ListTag list = new ListTag();
        for (var entry : chunks.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.putLong("chunk", entry.getKey());
            ListTag blocks = new ListTag();
            entry.getValue().blocks.forEach((pos, state) -> {
                CompoundTag block = new CompoundTag();
                block.putLong("pos", pos);
                block.put("state", NbtUtils.writeBlockState(state));
                blocks.add(block);
            });
            c.put("blocks", blocks);
            ListTag loot = new ListTag();
            entry.getValue().loot.forEach((pos, l) -> {
                CompoundTag t = new CompoundTag();
                t.putLong("pos", pos);
                t.putString("table", l.table().identifier().toString());
                t.putLong("seed", l.seed());
                loot.add(t);
            });
            c.put("loot", loot);
            ListTag entities = new ListTag();
            // A synchronised list must be locked by hand while it is iterated.
            synchronized (entry.getValue().entities) { entities.addAll(entry.getValue().entities); }
            c.put("entities", entities);
            list.add(c);
        }
        tag.put("chunks", list);
        return tag;
    }

    /**
     * With no store for the level this returns a throwaway map, so writes into it are discarded;
     * writers check WAITING first for that reason.
     */
    private static Map<Long, Chunk> waiting(ServerLevel level) {
        PendingWorldgen data = WAITING.get(level);
        return data == null ? new HashMap<>() : data.chunks;
    }

    private static void dirty(ServerLevel level) {
        PendingWorldgen data = WAITING.get(level);
        if (data != null) data.changed = true;
    }

    /**
     * Sets up the per-level store and the server-thread placement tick.
     *
     * <p>The store is a SavedData, so pending writes are kept across a server
     * restart.
     */
    public static void init() {
        ServerLevelEvents.LOAD.register((server, level) -> WAITING.put(level,
            level.getDataStorage().computeIfAbsent(TYPE)));
        ServerLevelEvents.UNLOAD.register((server, level) -> WAITING.remove(level));
        ServerTickEvents.END_LEVEL_TICK.register(level -> {
            // Runs only every tenth game tick, so a loaded chunk can wait up to nine ticks before
            // its pending content appears.
            if (level.getGameTime() % 10 != 0) return;
            placeLoaded(level);
            PendingWorldgen data = WAITING.get(level);
            if (data != null && data.changed) {
                data.changed = false;
                data.setDirty();
            }
        });
    }

    public static void featureStarts() {
        COLUMNS.get().clear();
    }

    /**
     * Writes into the chunk's entry, made if missing, while the map holds it, so the level tick
     * cannot place and drop that entry in between.
     */
    private static void write(ServerLevel level, long chunkKey, Consumer<Chunk> write) {
        waiting(level).compute(chunkKey, (k, chunk) -> {
            if (chunk == null) chunk = new Chunk();
            write.accept(chunk);
            return chunk;
        });
    }

    /**
     * Records the write and drops any block entity already made for that position.
     */
    public static void setBlock(ServerLevel level, BlockPos pos, BlockState state) {
        if (!WAITING.containsKey(level)) return;
        write(level, ChunkPos.pack(pos), chunk -> {
            chunk.blocks.put(pos.asLong(), state);
            // A block entity made for the previous state would not match the new block, so it is
            // dropped rather than reused.
            chunk.made.remove(pos.asLong());
        });
        MADE.get().remove(pos.asLong());
        dirty(level);
    }

    /** The write waiting at {@code pos}, or null when there is none. */
    public static BlockState pendingState(ServerLevel level, BlockPos pos) {
        Chunk chunk = waiting(level).get(ChunkPos.pack(pos));
        return chunk == null ? null : chunk.blocks.get(pos.asLong());
    }

    /**
     * The block that will be at {@code pos}: a pending write if there is one,
     * otherwise the generator's base column, and air outside the height range.
     */
    public static BlockState getBlockState(ServerLevel level, LevelHeightAccessor heights, BlockPos pos) {
        BlockState state = pendingState(level, pos);
        if (state != null) return state;
        // The top bound is exclusive: with min Y -64 and height 384, Y runs from -64 to 319.
        if (pos.getY() < heights.getMinY() || pos.getY() >= heights.getMinY() + heights.getHeight())
            return Blocks.AIR.defaultBlockState();
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        RandomState random = level.getChunkSource().randomState();
        NoiseColumn column = COLUMNS.get().computeIfAbsent(ChunkPos.pack(pos.getX(), pos.getZ()),
            k -> generator.getBaseColumn(pos.getX(), pos.getZ(), heights, random));
        return column.getBlock(pos.getY());
    }

    /**
     * Reads the generator's base height only, so pending writes do not change the result.
     */
    public static int getHeight(ServerLevel level, LevelHeightAccessor heights,
                                Heightmap.Types type, int x, int z) {
        return level.getChunkSource().getGenerator()
            .getBaseHeight(x, z, type, heights, level.getChunkSource().randomState());
    }

    /**
     * The block entity that will exist at {@code pos}, created empty.
     *
     * <p>Null for a position with no written block, and for blocks with no block
     * entity.
     */
    public static @Nullable BlockEntity getBlockEntity(ServerLevel level, LevelHeightAccessor heights, BlockPos pos) {
        Chunk chunk = waiting(level).get(ChunkPos.pack(pos));
        if (chunk == null) return null;
        BlockState state = chunk.blocks.get(pos.asLong());
        if (state == null || !(state.getBlock() instanceof EntityBlock entityBlock)) return null;
        // The instance is cached so repeated lookups in one feature return the same object, and
        // the loot set on it is still there when featureEnds reads it.
        BlockEntity blockEntity = chunk.made.computeIfAbsent(pos.asLong(), k -> entityBlock.newBlockEntity(pos, state));
        if (blockEntity != null) MADE.get().put(pos.asLong(), blockEntity);
        return blockEntity;
    }

    public static void addEntity(ServerLevel level, Entity entity) {
        // The type id is stored alongside the entity data because placement creates the entity
        // from it before loading the rest.
        CompoundTag tag = EntityNbt.save(entity);
        tag.putString("id", EntityType.getKey(entity.getType()).toString());
        if (!WAITING.containsKey(level)) return;
        // Queued under the chunk of the entity's block position, so it spawns when that chunk
        // loads.
        write(level, ChunkPos.pack(entity.blockPosition()), chunk -> chunk.entities.add(tag));
        dirty(level);
    }

    /**
     * Records the loot tables of the block entities made during this feature and
     * drops those block entities.
     */
    public static void featureEnds(ServerLevel level) {
        var it = MADE.get().entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            long chunkKey = ChunkPos.pack(BlockPos.of(entry.getKey()));
            // Only containers with a loot table leave a record; every other made entry is
            // dropped without trace.
            if (entry.getValue() instanceof RandomizableContainerBlockEntity container
                && container.getLootTable() != null) {
                Loot loot = new Loot(container.getLootTable(), container.getLootTableSeed());
                write(level, chunkKey, chunk -> chunk.loot.put(entry.getKey(), loot));
            }
            Chunk chunk = waiting(level).get(chunkKey);
            if (chunk != null) chunk.made.remove(entry.getKey(), entry.getValue());
            it.remove();
        }
        COLUMNS.get().clear();
    }

    /**
     * Blocks go in first, since setting the block creates the container that the loot table is
     * then written to; entities follow.
     */
    private static void placeLoaded(ServerLevel level) {
        Map<Long, Chunk> chunks = waiting(level);
        if (chunks.isEmpty()) return;
        boolean placed = false;
        var it = chunks.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            int cx = ChunkPos.getX(entry.getKey());
            int cz = ChunkPos.getZ(entry.getKey());
            // Chunks that are not loaded stay queued and are retried on a later tick.
            if (!level.hasChunk(cx, cz)) continue;
            Chunk chunk = chunks.remove(entry.getKey());
            if (chunk == null) continue;
            chunk.blocks.forEach((pos, state) ->
                level.setBlock(BlockPos.of(pos), state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE));
            chunk.loot.forEach((pos, loot) -> {
                BlockEntity blockEntity = level.getBlockEntity(BlockPos.of(pos));
                if (blockEntity instanceof RandomizableContainerBlockEntity container)
                    container.setLootTable(loot.table(), loot.seed());
            });
            synchronized (chunk.entities) {
                for (CompoundTag tag : chunk.entities)
                    EntityNbt.type(tag.getStringOr("id", "")).ifPresent(
                        type -> {
                            Entity entity = type.create(level, EntitySpawnReason.STRUCTURE);
                            if (entity != null) { EntityNbt.load(entity, tag); level.addFreshEntity(entity); }
                        });
            }
            // The chunk was taken from the map before placing, so it is dropped even when some
            // entity ids were unknown or failed to create, and those entities are lost.
            placed = true;
        }
        if (placed) dirty(level);
    }

    /**
     * Zero for a level with no store.
     */
    public static int waitingChunks(ServerLevel level) { return waiting(level).size(); }
}
