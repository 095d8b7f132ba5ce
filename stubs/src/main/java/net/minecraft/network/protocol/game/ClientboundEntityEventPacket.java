// Stand-in for Minecraft's ClientboundEntityEventPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** A status byte of an entity (hurt flash, taming hearts...), for the client's copy to show. */
public record ClientboundEntityEventPacket(int entityId, byte eventId) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleEntityEvent(this);
    }
}
