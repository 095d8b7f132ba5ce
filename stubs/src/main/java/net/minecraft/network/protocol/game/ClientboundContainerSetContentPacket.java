// Stand-in for Minecraft's ClientboundContainerSetContentPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

/** Every slot of an open menu and the stack on the cursor (copies, as over the connection). */
public record ClientboundContainerSetContentPacket(int containerId, List<ItemStack> items, ItemStack carriedItem)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleContainerContent(this);
    }
}
