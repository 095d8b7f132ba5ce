// Stand-in for Minecraft's ServerGamePacketListenerImpl (host API, plain; not the real game).
package net.minecraft.server.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of one player's connection. */
public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Every packet sent to this player, in order (the launcher or a test reads them). */
    public final java.util.List<net.minecraft.network.protocol.Packet<?>> sent = new java.util.ArrayList<>();

    public void send(net.minecraft.network.protocol.Packet<?> packet) {
        sent.add(packet);
    }
}
