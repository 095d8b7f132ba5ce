// Stand-in for Minecraft's ClientboundSystemChatPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

/** A system message for the chat, or for the action bar when {@code overlay}. */
public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
}
