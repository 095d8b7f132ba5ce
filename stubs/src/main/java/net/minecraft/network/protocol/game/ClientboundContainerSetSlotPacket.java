// Stand-in for Minecraft's ClientboundContainerSetSlotPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

/** One slot of an open menu changed on the server (a copy of its stack). */
public record ClientboundContainerSetSlotPacket(int containerId, int slot, ItemStack itemStack) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerSetSlot(this);
    }
}
