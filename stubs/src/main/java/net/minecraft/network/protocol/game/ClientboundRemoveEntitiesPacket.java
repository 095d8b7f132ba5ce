// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.IntList;
import net.minecraft.network.protocol.Packet;

/** Entities the client no longer sees (gone, or out of range). */
public record ClientboundRemoveEntitiesPacket(IntList entityIds) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleRemoveEntities(this);
    }
}
