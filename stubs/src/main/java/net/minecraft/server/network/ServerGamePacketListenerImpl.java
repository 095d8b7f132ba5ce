// Stand-in for Minecraft's ServerGamePacketListenerImpl (host API, plain; not the real game).
package net.minecraft.server.network;

import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundContainerButtonClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.server.level.ServerPlayer;

/** The server's end of one player's connection: what it sends, and what it does with what the client sends. */
public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    private final MinecraftServer server;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Every packet sent to this player, in order (the launcher or a test reads them). */
    public final java.util.List<net.minecraft.network.protocol.Packet<?>> sent = new java.util.ArrayList<>();

    public void send(net.minecraft.network.protocol.Packet<?> packet) {
        sent.add(packet);
    }

    /** A click on a slot of the menu the player has open. */
    @Override
    public void handleContainerClick(ServerboundContainerClickPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != packet.containerId() || !menu.stillValid(player)) return;
        if (packet.slotNum() >= menu.slots.size() || packet.slotNum() < -1 && packet.slotNum() != -999) return;
        menu.clicked(packet.slotNum(), packet.buttonNum(), packet.clickType(), player);
        menu.broadcastChanges();
    }

    /** A click on a button of the menu the player has open. */
    @Override
    public void handleContainerButtonClick(ServerboundContainerButtonClickPacket packet) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu == null || menu.containerId != packet.containerId() || !menu.stillValid(player)) return;
        if (menu.clickMenuButton(player, packet.buttonId())) menu.broadcastChanges();
    }

    @Override
    public void handleContainerClose(ServerboundContainerClosePacket packet) {
        if (player.containerMenu != null && player.containerMenu.containerId == packet.containerId()) player.doCloseContainer();
    }
}
