// Stand-in for Minecraft's ServerboundContainerClosePacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** The player closed the open menu. */
public record ServerboundContainerClosePacket(int containerId) implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handleContainerClose(this);
    }
}
