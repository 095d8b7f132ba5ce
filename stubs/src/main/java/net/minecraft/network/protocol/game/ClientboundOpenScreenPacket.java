// Stand-in for Minecraft's ClientboundOpenScreenPacket (host API, plain; not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

/**
 * A menu opened on the server: the client makes its own copy and opens its screen. For Fabric's
 * extended menu types the opening data travels along, written with the type's codec (else null).
 */
public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title, RegistryFriendlyByteBuf openingData)
        implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleOpenScreen(this);
    }
}
