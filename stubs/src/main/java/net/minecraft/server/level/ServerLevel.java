// Stand-in for Minecraft's ServerLevel (host API, plain; not the real game).
package net.minecraft.server.level;

import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.entity.Entity;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.BlockPos;
import java.util.function.Predicate;
import java.util.List;
import java.util.ArrayList;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager(this);
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server, ServerChunkCache chunkSource, Holder<Biome> biome) {
        super(false, biome);
        this.server = server;
        this.chunkSource = chunkSource;
        chunkSource.level = this;
        chunkSource.chunkMap = new ChunkMap(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    private final List<ServerPlayer> players = new ArrayList<>();

    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        return players.stream().filter(filter).toList();
    }

    public ServerLevel getLevel() {
        return this;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** A player joining has the chunks around loaded at once. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof ServerPlayer player) {
            players.add(player);
            chunkSource.tick();
        }
        return true;
    }

    /** Adds the entity and, after it, those riding it. */
    public boolean addFreshEntityWithPassengers(Entity entity) {
        if (!addFreshEntity(entity)) return false;
        for (Entity passenger : entity.getPassengers()) addFreshEntityWithPassengers(passenger);
        return true;
    }

    /** Particles are drawing only; the count that would be sent is returned. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return players.size();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return players.size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return true;
    }

    /** A block's tick due at a game time. */
    private record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    private final List<ScheduledTick> blockTicks = new ArrayList<>();

    /** The block at pos ticks after the delay, if it is still there (fluid ticks are not run by the stand-in). */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.add(new ScheduledTick(pos.immutable(), block, gameTime + delay));
    }

    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    /** The world's game time, as its {@code level.dat} gives it back at the start. */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /**
     * One game tick: time moves on (unless the dimension's time is fixed), the chunks players and
     * tickets hold are loaded, every entity in them that rides nothing ticks (its passengers ride
     * along) and removed ones leave, then the block entities' tickers in them run; the players are
     * then sent what changed of the entities they see.
     */
    public void tick() {
        gameTime++;
        if (dimensionType().hasFixedTime()) setDayTime(dimensionType().fixedTime().getAsLong());
        else setDayTime(getDayTime() + 1);
        chunkSource.tick();
        List<ScheduledTick> due = blockTicks.stream().filter(tick -> tick.due() <= gameTime).toList();
        blockTicks.removeAll(due);
        for (ScheduledTick tick : due) {
            net.minecraft.world.level.block.state.BlockState state = getBlockState(tick.pos());
            if (state.is(tick.block())) state.tick(this, tick.pos(), getRandom());
        }
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved() && !entity.isPassenger() && chunkSource.ticks(net.minecraft.world.level.ChunkPos.containing(entity.blockPosition()))) tickWithPassengers(entity, false);
        }
        entities.removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
        List<net.minecraft.world.level.chunk.ChunkAccess> held = new ArrayList<>();
        for (net.minecraft.world.level.chunk.ChunkAccess chunk : loadedChunks()) {
            if (chunkSource.ticks(chunk.getPos())) held.add(chunk);
        }
        tickBlockEntities(held);
        chunkSource.chunkMap.tick();
    }

    private void tickWithPassengers(Entity entity, boolean riding) {
        entity.setOldPosAndRot();
        if (riding) entity.rideTick();
        else entity.tick();
        for (Entity passenger : List.copyOf(entity.getPassengers())) {
            if (!passenger.isRemoved() && passenger.getVehicle() == entity) tickWithPassengers(passenger, true);
        }
    }

    /** A chunk saved before is made anew; any other starts from the one its generator brought to structure starts and terrain. */
    @Override
    protected net.minecraft.world.level.chunk.LevelChunk newChunk(net.minecraft.world.level.ChunkPos pos) {
        return chunkSource.take(pos);
    }

    /**
     * A new chunk is read back from the world folder if it was saved; else, as the game's steps go on,
     * it takes the references to starts nearby, then its decoration through the region around it.
     */
    @Override
    protected void generateChunk(net.minecraft.world.level.chunk.ChunkAccess chunk) {
        net.minecraft.nbt.CompoundTag saved = chunkSource.read(chunk.getPos());
        if (saved != null) {
            net.minecraft.world.level.chunk.storage.SerializableChunkData.read(this, (net.minecraft.world.level.chunk.LevelChunk) chunk, saved);
            return;
        }
        net.minecraft.world.level.chunk.ChunkGenerator generator = chunkSource.getGenerator();
        generator.createReferences(this, chunk);
        generator.applyBiomeDecoration(new WorldGenRegion(this, chunk.getPos(), 1), chunk, structureManager);
    }

    /** The chunk, made or read when first needed; one no player or ticket holds is loaded for a short while. */
    @Override
    public net.minecraft.world.level.chunk.ChunkAccess getChunk(int chunkX, int chunkZ) {
        chunkSource.loadedOnDemand(new net.minecraft.world.level.ChunkPos(chunkX, chunkZ));
        return super.getChunk(chunkX, chunkZ);
    }

    /** The chunk if it is made (or saved), else (at structure starts) the one its generator brought that far. */
    @Override
    public net.minecraft.world.level.chunk.ChunkAccess getChunk(int chunkX, int chunkZ, net.minecraft.world.level.chunk.status.ChunkStatus status) {
        return chunkSource.getChunk(chunkX, chunkZ, status, true);
    }

    /** The sea level of this level's generator. */
    @Override
    public int getSeaLevel() {
        return chunkSource.getGenerator().getSeaLevel();
    }

    /** Loaded: held by a player or a ticket, or got on demand a moment ago. */
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunkSource.hasChunk(chunkX, chunkZ);
    }

    @Override
    public boolean isLoaded(BlockPos pos) {
        return chunkSource.hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** A sound is sent to each player in hearing range (16 blocks, more when louder) but the one who made it. */
    @Override
    public void playSound(Entity except, double x, double y, double z, Holder<net.minecraft.sounds.SoundEvent> sound,
            net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        double range = 16.0 * Math.max(volume, 1.0F);
        for (ServerPlayer player : players) {
            if (player != except && player.distanceToSqr(x, y, z) < range * range) {
                player.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, getRandom().nextLong()));
            }
        }
    }

    @Override
    public void playSound(Entity except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound,
            net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, Holder.direct(sound), source, volume, pitch);
    }

    @Override
    public void playSound(Entity except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source,
            float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** The entity's event goes to the players that see it, and to the entity itself when it is a player. */
    @Override
    public void broadcastEntityEvent(Entity entity, byte event) {
        net.minecraft.network.protocol.game.ClientboundEntityEventPacket packet = new net.minecraft.network.protocol.game.ClientboundEntityEventPacket(entity.getId(), event);
        for (ServerPlayer player : chunkSource.chunkMap.seenBy(entity)) player.connection.send(packet);
        if (entity instanceof ServerPlayer player) player.connection.send(packet);
    }

    /** The biome the generator would put in the 4-block cell, whether or not its chunk is loaded. */
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return getBiome(new BlockPos(quartX << 2, quartY << 2, quartZ << 2));
    }
}
