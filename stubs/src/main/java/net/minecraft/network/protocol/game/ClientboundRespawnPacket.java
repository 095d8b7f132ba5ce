// Stand-in for Minecraft's ClientboundRespawnPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;

/** The player is now in another level (read as the login's level is). */
public record ClientboundRespawnPacket(Level level) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleRespawn(this);
    }
}
