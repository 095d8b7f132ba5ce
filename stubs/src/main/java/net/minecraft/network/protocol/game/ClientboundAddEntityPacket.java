// Stand-in for Minecraft's ClientboundAddEntityPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityType;

/** An entity the client starts seeing, with the server's id and UUID. */
public record ClientboundAddEntityPacket(int id, UUID uuid, EntityType<?> type, double x, double y, double z, float yRot, float xRot,
        float yHeadRot) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleAddEntity(this);
    }
}
