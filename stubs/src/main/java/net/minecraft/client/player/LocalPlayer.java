// Stand-in for Minecraft's LocalPlayer (host API, plain; not the real game).
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** The player this client controls. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public ClientInput input = new KeyboardInput();

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level);
        this.connection = connection;
    }

    /** The lines shown in the chat, in order, for the launcher to print. */
    public final List<Component> chat = new ArrayList<>();

    /** Shows a line in the player's own chat. */
    public void sendSystemMessage(Component message) {
        chat.add(message);
    }

    /** The post-processing effects active for this player's view (none in the stand-in). */
    public List<Identifier> getActivePostEffects() {
        return List.of();
    }

    /** Closes the open container menu and its screen, and tells the server. */
    @Override
    public void closeContainer() {
        if (connection != null && containerMenu != null) {
            connection.send(new net.minecraft.network.protocol.game.ServerboundContainerClosePacket(containerMenu.containerId));
        }
        clientSideCloseContainer();
    }

    /** Closes the menu and its screen on this side only (the server closed it). */
    public void clientSideCloseContainer() {
        super.closeContainer();
        net.minecraft.client.Minecraft.getInstance().gui.setScreen(null);
    }

    /** The movement keys are read each tick. */
    @Override
    public void aiStep() {
        input.tick();
        super.aiStep();
    }

    /** The local player moves itself. */
    @Override
    public boolean isLocalInstanceAuthoritative() {
        return true;
    }
}
