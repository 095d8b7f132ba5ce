// Stand-in for Minecraft's ServerChunkCache (host API, plain; not the real game).
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.storage.SerializableChunkData;

/**
 * The level's chunks as players and tickets hold them: those within the view distance of a player or
 * within a ticket's radius are loaded (read from the level's region files, else generated) and tick; one
 * got on demand stays loaded for a short while.
 * On save every chunk made in the run goes to the region files, with the entities standing in it.
 */
public class ServerChunkCache {
    private final ChunkGeneratorStructureState generatorState;
    private final net.minecraft.world.level.chunk.ChunkGenerator generator;
    private final net.minecraft.world.level.levelgen.RandomState randomState;
    /** Where the region files go; null for a level that keeps nothing. */
    private final Path folder;
    /** The saved chunks of the regions read so far, by region. */
    private final Map<Long, Map<ChunkPos, CompoundTag>> regions = new HashMap<>();
    private final Set<ChunkPos> held = new HashSet<>();
    /** Chunks got on demand, with the game time their ticket lasts to. */
    private final Map<ChunkPos, Long> onDemand = new HashMap<>();
    /** Set by the level this cache belongs to. */
    ServerLevel level;
    /** Which players see which entities; made with the level. */
    public ChunkMap chunkMap;

    public ServerChunkCache(ChunkGeneratorStructureState generatorState, net.minecraft.world.level.chunk.ChunkGenerator generator) {
        this(generatorState, generator, null);
    }

    public ServerChunkCache(ChunkGeneratorStructureState generatorState, net.minecraft.world.level.chunk.ChunkGenerator generator, Path folder) {
        this.generatorState = generatorState;
        this.generator = generator;
        this.randomState = new net.minecraft.world.level.levelgen.RandomState(generatorState.getLevelSeed());
        this.folder = folder;
    }

    /** Works out the chunks held now, by the level's players and the tickets, and loads those not loaded yet. */
    public void tick() {
        held.clear();
        onDemand.values().removeIf(until -> until < level.getGameTime());
        for (ServerPlayer player : level.players()) hold(ChunkPos.containing(player.blockPosition()), ChunkMap.VIEW_DISTANCE);
        for (Ticket ticket : tickets) hold(ticket.pos(), ticket.radius());
        for (ChunkPos pos : List.copyOf(held)) level.getChunk(pos.x(), pos.z());
    }

    private void hold(ChunkPos center, int radius) {
        for (int x = center.x() - radius; x <= center.x() + radius; x++) {
            for (int z = center.z() - radius; z <= center.z() + radius; z++) held.add(new ChunkPos(x, z));
        }
    }

    /** A chunk got on demand stays loaded (not ticking) through the next tick, as the game's ticket for it keeps it. */
    void loadedOnDemand(ChunkPos pos) {
        if (!held.contains(pos)) onDemand.put(pos, level.getGameTime() + 1);
    }

    /** Whether the chunk is loaded: held by a player or a ticket, or got on demand a moment ago. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        return held.contains(pos) || onDemand.containsKey(pos);
    }

    /** Whether the chunk's entities and block entities tick: held by a player or a ticket. */
    boolean ticks(ChunkPos pos) {
        return held.contains(pos);
    }

    /** The chunk as it was saved, or null when it never was. */
    CompoundTag read(ChunkPos pos) {
        return region(ChunkPos.pack(pos.x() >> 5, pos.z() >> 5)).get(pos);
    }

    private Map<ChunkPos, CompoundTag> region(long key) {
        return regions.computeIfAbsent(key, k -> {
            Map<ChunkPos, CompoundTag> chunks = new HashMap<>();
            Path file = folder == null ? null : regionFile(k);
            if (file != null && Files.isRegularFile(file)) {
                try {
                    for (Tag chunk : NbtIo.readCompressed(file).getListOrEmpty("Chunks")) {
                        CompoundTag tag = (CompoundTag) chunk;
                        chunks.put(new ChunkPos(tag.getIntOr("xPos", 0), tag.getIntOr("zPos", 0)), tag);
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return chunks;
        });
    }

    private Path regionFile(long key) {
        return folder.resolve("region").resolve("r." + ChunkPos.getX(key) + "." + ChunkPos.getZ(key) + ".dat");
    }

    /** Writes every chunk made in this run, with the entities standing in it (not the players), to its region file. */
    public void save() throws IOException {
        if (folder == null) return;
        // An entity's chunk is made first if nothing had read it yet.
        for (net.minecraft.world.entity.Entity entity : List.copyOf(level.getAllEntities())) level.getChunk(entity.blockPosition());
        Map<ChunkPos, List<net.minecraft.world.entity.Entity>> standing = new HashMap<>();
        for (net.minecraft.world.entity.Entity entity : level.getAllEntities()) {
            if (!entity.isPassenger()) standing.computeIfAbsent(ChunkPos.containing(entity.blockPosition()), p -> new ArrayList<>()).add(entity);
        }
        for (net.minecraft.world.level.chunk.ChunkAccess chunk : level.loadedChunks()) {
            ChunkPos pos = chunk.getPos();
            region(ChunkPos.pack(pos.x() >> 5, pos.z() >> 5)).put(pos, SerializableChunkData.write(level,
                    (net.minecraft.world.level.chunk.LevelChunk) chunk, standing.getOrDefault(pos, List.of())));
        }
        for (Map.Entry<Long, Map<ChunkPos, CompoundTag>> region : regions.entrySet()) {
            if (region.getValue().isEmpty()) continue;
            CompoundTag tag = new CompoundTag();
            ListTag chunks = new ListTag();
            chunks.addAll(region.getValue().values());
            tag.put("Chunks", chunks);
            NbtIo.writeCompressed(tag, regionFile(region.getKey()));
        }
    }

    public net.minecraft.world.level.chunk.ChunkGenerator getGenerator() {
        return generator;
    }

    public net.minecraft.world.level.levelgen.RandomState randomState() {
        return randomState;
    }

    /** Chunks brought to structure starts and their base terrain, ahead of being made (the game's proto-chunks). */
    private final Map<ChunkPos, LevelChunk> protoChunks = new HashMap<>();

    /**
     * The level's chunk once it is made; before that, at {@link ChunkStatus#STRUCTURE_STARTS}, the
     * chunk saved before (then made) or else one holding its structure starts (when the world generates
     * structures) and its base terrain, brought there when {@code load} is set (else null).
     */
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        ChunkAccess chunk = level.getChunkIfLoaded(pos);
        if (chunk == null) chunk = protoChunks.get(pos);
        if (chunk == null && load && read(pos) != null) return level.getChunk(chunkX, chunkZ);
        if (chunk == null && load) {
            LevelChunk proto = new LevelChunk(pos, level.getMinY(), level.getMaxY());
            if (level.getServer().getWorldGenSettings().options().generateStructures()) generator.createStructures(level, generatorState, proto);
            generator.fillFromNoise(proto);
            protoChunks.put(pos, proto);
            chunk = proto;
        }
        return chunk;
    }

    /** The chunk to be made at the position: a new one for a chunk saved before, else as far as it was brought (or brought now); it is no longer kept here. */
    LevelChunk take(ChunkPos pos) {
        if (read(pos) != null) {
            protoChunks.remove(pos);
            return new LevelChunk(pos, level.getMinY(), level.getMaxY());
        }
        getChunk(pos.x(), pos.z(), ChunkStatus.STRUCTURE_STARTS, true);
        return protoChunks.remove(pos);
    }

    /** The chunk if it is loaded; never loads one. */
    public net.minecraft.world.level.chunk.LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return hasChunk(chunkX, chunkZ) ? (net.minecraft.world.level.chunk.LevelChunk) level.getChunkIfLoaded(new ChunkPos(chunkX, chunkZ)) : null;
    }

    public ChunkGeneratorStructureState getGeneratorState() {
        return generatorState;
    }

    /** A ticket keeping the chunks within a radius of a chunk loaded. */
    public record Ticket(TicketType type, net.minecraft.world.level.ChunkPos pos, int radius) {
    }

    private final java.util.List<Ticket> tickets = new java.util.ArrayList<>();

    public void addTicketWithRadius(TicketType type, net.minecraft.world.level.ChunkPos pos, int radius) {
        tickets.add(new Ticket(type, pos, radius));
    }

    /** Removes one ticket of the type at the chunk with the radius, if there is one. */
    public void removeTicketWithRadius(TicketType type, net.minecraft.world.level.ChunkPos pos, int radius) {
        tickets.remove(new Ticket(type, pos, radius));
    }

}
