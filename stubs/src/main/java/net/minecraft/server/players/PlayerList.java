// Stand-in for Minecraft's PlayerList (host API, plain; not the real game).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

/** The players online. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }

    /** The player joins: its client is told the player's id and level, the level's time and the player's effects. */
    public void add(ServerPlayer player) {
        players.add(player);
        player.connection.send(new ClientboundLoginPacket(player.getId(), player.getUUID(), player.level()));
        player.connection.send(time(player.level()));
        sendActivePlayerEffects(player);
        player.initInventoryMenu();
    }

    /** The player's client is sent all the player's effects (on joining and in a new level). */
    public void sendActivePlayerEffects(ServerPlayer player) {
        for (MobEffectInstance effect : player.getActiveEffects()) player.connection.send(new ClientboundUpdateMobEffectPacket(player.getId(), effect));
    }

    public static ClientboundSetTimePacket time(ServerLevel level) {
        return new ClientboundSetTimePacket(level.getGameTime(), level.getDayTime(), !level.dimensionType().hasFixedTime());
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    /**
     * The player comes back as a new player at the world spawn (as the death screen's button asks):
     * same profile, connection and statistics, what must be kept copied over; AFTER_RESPAWN fires.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        players.remove(player);
        player.level().getAllEntities().remove(player);
        player.level().players().remove(player);
        player.remove(net.minecraft.world.entity.Entity.RemovalReason.KILLED);
        net.minecraft.world.level.storage.LevelData.RespawnData spawn = server.overworld().getRespawnData();
        ServerLevel level = server.getLevel(spawn.dimension());
        ServerPlayer fresh = new ServerPlayer(server, level);
        fresh.setId(player.getId());
        fresh.connection = player.connection;
        fresh.connection.player = fresh;
        fresh.restoreFrom(player, keepAllPlayerData);
        fresh.snapTo(spawn.pos().getX() + 0.5, spawn.pos().getY(), spawn.pos().getZ() + 0.5, spawn.yaw(), spawn.pitch());
        level.addFreshEntity(fresh);
        players.add(fresh);
        fresh.connection.send(new net.minecraft.network.protocol.game.ClientboundRespawnPacket(level));
        fresh.connection.send(time(level));
        fresh.initInventoryMenu();
        net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, fresh, keepAllPlayerData);
        return fresh;
    }
}
