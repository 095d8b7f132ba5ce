// Stand-in for Minecraft's ClientboundLoginPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;

/**
 * The player joined: its entity id and profile id, and the level it is in (the client reads that
 * level's chunks, as the game's chunk packets would copy them; both sides are in one process).
 */
public record ClientboundLoginPacket(int playerId, UUID profileId, Level level) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleLogin(this);
    }
}
