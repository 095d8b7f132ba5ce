// Stand-in for Minecraft's ServerGamePacketListener (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

/** What the server does with the packets a client sends. */
public interface ServerGamePacketListener {
    void handleContainerClick(ServerboundContainerClickPacket packet);

    void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet);

    void handleContainerClose(ServerboundContainerClosePacket packet);
}
