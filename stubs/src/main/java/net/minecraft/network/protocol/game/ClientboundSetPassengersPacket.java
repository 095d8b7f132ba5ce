// Stand-in for Minecraft's ClientboundSetPassengersPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/** Who rides the vehicle now, by entity id. */
public record ClientboundSetPassengersPacket(int vehicle, int[] passengers) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetEntityPassengersPacket(this);
    }
}
