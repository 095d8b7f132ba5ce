// Stand-in for Minecraft's ServerboundContainerClickPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;

/** A click on a slot of the open menu (slot -999: outside the menu). */
public record ServerboundContainerClickPacket(int containerId, int slotNum, int buttonNum, ClickType clickType)
        implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handleContainerClick(this);
    }
}
