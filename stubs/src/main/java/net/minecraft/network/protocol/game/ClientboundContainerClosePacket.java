// Stand-in for Minecraft's ClientboundContainerClosePacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** The server closed the player's menu. */
public record ClientboundContainerClosePacket(int containerId) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerClose(this);
    }
}
