// Stand-in for Minecraft's ClientPacketListener (host API, plain; not the real game).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The client's end of the connection; commands it sends wait in {@link #sentCommands} for the launcher. */
public class ClientPacketListener {
    public final List<String> sentCommands = new ArrayList<>();

    /** The level the connection plays in (unset: the stand-in's server hands no packets over). */
    private ClientLevel level;

    /** Puts the entity where the server has it, keeping its facing. */
    public void handleTeleportEntity(ClientboundTeleportEntityPacket packet) {
        if (level == null) return;
        Entity entity = level.getEntity(packet.id());
        if (entity == null || entity.isLocalInstanceAuthoritative()) return;
        Vec3 to = packet.change().position();
        entity.snapTo(to.x, to.y, to.z, entity.getYRot(), entity.getXRot());
    }

    /** Sends a command (without its slash) to the server. */
    public void sendCommand(String command) {
        sentCommands.add(command);
    }
}
