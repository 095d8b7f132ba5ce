// Stand-in for Minecraft's ClientboundRotateHeadPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Where an entity's head now faces. */
public record ClientboundRotateHeadPacket(int entityId, float yHeadRot) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleRotateMob(this);
    }
}
