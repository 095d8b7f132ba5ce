// Stand-in for Minecraft's ClientLevel (host API, plain; not the real game).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.material.Fluid;

/**
 * The client's copy of the level the player is in: the entities the server sent (ticked each client
 * tick), its time, and its blocks. Joined to a server, the blocks are the server level's chunks,
 * read as the game's chunk packets would copy them (both sides run in one process); blocks the
 * client itself sets are then not kept, as the server's say stands.
 */
public class ClientLevel extends Level {
    /** The server's level whose chunks this client sees; null for a level of its own. */
    private final Level server;
    private boolean tickDayTime = true;

    public ClientLevel(Holder<Biome> biome) {
        this(biome, null);
    }

    public ClientLevel(Holder<Biome> biome, Level server) {
        super(true, biome);
        this.server = server;
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return server != null ? server.getChunk(chunkX, chunkZ) : super.getChunk(chunkX, chunkZ);
    }

    @Override
    public ChunkAccess getChunkIfLoaded(ChunkPos pos) {
        return server != null ? server.getChunkIfLoaded(pos) : super.getChunkIfLoaded(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return server == null && super.setBlock(pos, state, flags);
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return server != null ? server.getBiome(pos) : super.getBiome(pos);
    }

    /** Block and fluid ticks run on the server only. */
    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof AbstractClientPlayer player) players.add(player);
        }
        return players;
    }

    /** An entity the server sent. */
    public void addEntity(Entity entity) {
        removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
        entities.add(entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity == null) return;
        entity.stopRiding();
        entity.ejectPassengers();
        entity.remove(reason);
        entities.remove(entity);
    }

    /** The time the server sent; from then on it runs on with each client tick. */
    public void setTimeFromServer(long gameTime, long dayTime, boolean tickDayTime) {
        this.gameTime = gameTime;
        setDayTime(dayTime);
        this.tickDayTime = tickDayTime;
    }

    /** One client tick of the level's time. */
    public void tick() {
        gameTime++;
        if (tickDayTime) setDayTime(getDayTime() + 1);
    }

    /** Each entity here (the local player too) ticks, as on the server; removed ones leave. */
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.setOldPosAndRot();
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Blocks at random spots around the player (667 within 16 blocks, 667 within 32) show their effects. */
    public void animateTick(int x, int y, int z) {
        for (int i = 0; i < 667; i++) {
            doAnimateTick(x, y, z, 16);
            doAnimateTick(x, y, z, 32);
        }
    }

    private void doAnimateTick(int x, int y, int z, int range) {
        BlockPos pos = new BlockPos(x + getRandom().nextInt(range) - getRandom().nextInt(range),
                y + getRandom().nextInt(range) - getRandom().nextInt(range), z + getRandom().nextInt(range) - getRandom().nextInt(range));
        BlockState state = getBlockState(pos);
        if (!state.isAir()) state.getBlock().animateTick(state, this, pos, getRandom());
    }
}
