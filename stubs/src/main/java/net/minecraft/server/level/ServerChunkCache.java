// Stand-in for Minecraft's ServerChunkCache (host API, plain; not the real game).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class ServerChunkCache {
    private final ChunkGeneratorStructureState generatorState;
    private final net.minecraft.world.level.chunk.ChunkGenerator generator;
    private final net.minecraft.world.level.levelgen.RandomState randomState;
    /** Set by the level this cache belongs to. */
    ServerLevel level;
    /** Which players see which entities; made with the level. */
    public ChunkMap chunkMap;

    /** A generator with no terrain and sea level 63. */
    public ServerChunkCache(ChunkGeneratorStructureState generatorState) {
        this(generatorState, new net.minecraft.world.level.chunk.ChunkGenerator(63));
    }

    public ServerChunkCache(ChunkGeneratorStructureState generatorState, net.minecraft.world.level.chunk.ChunkGenerator generator) {
        this.generatorState = generatorState;
        this.generator = generator;
        this.randomState = new net.minecraft.world.level.levelgen.RandomState(generatorState.getLevelSeed());
    }

    public net.minecraft.world.level.chunk.ChunkGenerator getGenerator() {
        return generator;
    }

    public net.minecraft.world.level.levelgen.RandomState randomState() {
        return randomState;
    }

    /** The chunk if it is loaded; never loads one. */
    public net.minecraft.world.level.chunk.LevelChunk getChunkNow(int chunkX, int chunkZ) {
        return (net.minecraft.world.level.chunk.LevelChunk) level.getChunkIfLoaded(new net.minecraft.world.level.ChunkPos(chunkX, chunkZ));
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
