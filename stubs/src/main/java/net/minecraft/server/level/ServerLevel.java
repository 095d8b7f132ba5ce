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

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        if (entity instanceof ServerPlayer player) players.add(player);
        return true;
    }

    public boolean addFreshEntityWithPassengers(Entity entity) {
        return addFreshEntity(entity);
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

    /** Scheduled ticks are not run by the stand-in. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    /**
     * One game tick: time moves on (unless the dimension's time is fixed), every entity present ticks
     * and removed ones leave, then the block entities' tickers run; the players are then sent what
     * changed of the entities they see.
     */
    public void tick() {
        gameTime++;
        if (dimensionType().hasFixedTime()) setDayTime(dimensionType().fixedTime().getAsLong());
        else setDayTime(getDayTime() + 1);
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) {
                entity.setOldPosAndRot();
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
        tickBlockEntities();
        chunkSource.chunkMap.tick();
    }

    /** A new chunk gets the base terrain of this level's generator. */
    @Override
    protected void generateChunk(net.minecraft.world.level.chunk.ChunkAccess chunk) {
        chunkSource.getGenerator().fillFromNoise(chunk);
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

    /** The biome the generator would put in the 4-block cell, whether or not its chunk is loaded. */
    public Holder<Biome> getUncachedNoiseBiome(int quartX, int quartY, int quartZ) {
        return getBiome(new BlockPos(quartX << 2, quartY << 2, quartZ << 2));
    }
}
