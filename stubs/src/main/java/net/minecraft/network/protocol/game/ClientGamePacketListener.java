// Stand-in for Minecraft's ClientGamePacketListener (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
