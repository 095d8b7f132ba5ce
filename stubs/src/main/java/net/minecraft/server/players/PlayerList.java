// Stand-in for Minecraft's PlayerList (host API, plain; not the real game).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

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

    /** The player joins: its client is told the player's id and level, and the level's time. */
    public void add(ServerPlayer player) {
        players.add(player);
        player.connection.send(new ClientboundLoginPacket(player.getId(), player.getUUID(), player.level()));
        player.connection.send(time(player.level()));
    }

    public static ClientboundSetTimePacket time(ServerLevel level) {
        return new ClientboundSetTimePacket(level.getGameTime(), level.getDayTime(), !level.dimensionType().hasFixedTime());
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
