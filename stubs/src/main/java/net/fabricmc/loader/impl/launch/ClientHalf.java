// Stand-in launcher (host's part, plain; not the real game): the client side in the same process.
package net.fabricmc.loader.impl.launch;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerPlayer;

/**
 * The client: its player and level (following the server's player), the open screen and the HUD.
 * Each tick runs the client's queued tasks and tick callbacks, then draws one frame of the HUD and the
 * open screen, keeping the text they drew; screens opened or closed are printed.
 */
final class ClientHalf {
    final Minecraft minecraft = Minecraft.getInstance();
    private final Printer printer;
    private List<String> screenText = List.of();
    private List<String> hudText = List.of();
    private ServerPlayer serverPlayer;

    ClientHalf(Printer printer) {
        this.printer = printer;
    }

    void started() {
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(minecraft);
    }

    /** The client joins the level the server's player is in. */
    void join(ServerPlayer player) {
        serverPlayer = player;
        ClientLevel level = new ClientLevel(player.level().getBiome(player.blockPosition()));
        level.setDimension(player.level().dimension());
        level.setDimensionType(player.level().dimensionType());
        level.setRegistryAccess(player.level().registryAccess());
        minecraft.level = level;
        minecraft.player = new LocalPlayer(level, new ClientPacketListener());
        follow();
        level.addFreshEntity(minecraft.player);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(minecraft.player.connection, minecraft);
    }

    /** The local player stands where the server's player is (the stand-in has no movement packets). */
    private void follow() {
        LocalPlayer local = minecraft.player;
        if (local.level().dimension() != serverPlayer.level().dimension()) {
            local.level().getAllEntities().remove(local);
            minecraft.level.setDimension(serverPlayer.level().dimension());
            minecraft.level.setDimensionType(serverPlayer.level().dimensionType());
            minecraft.level.addFreshEntity(local);
        }
        local.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
    }

    /** One client tick; the frame is drawn even when a tick callback threw (the exception still goes out). */
    void tick() {
        try {
            follow();
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(minecraft);
            minecraft.runTasks();
            Screen screen = minecraft.gui.screen();
            if (screen != null) screen.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
            minecraft.runTasks();
        } finally {
            frame();
        }
    }

    /** One frame: the HUD, then the open screen over it. */
    private void frame() {
        screens();
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(minecraft.getWindowWidth(), minecraft.getWindowHeight());
        if (!minecraft.gui.hud.isHidden()) HudElementRegistry.extractAll(hud, minecraft.getDeltaTracker());
        hudText = List.copyOf(hud.drawnText());
        Screen screen = minecraft.gui.screen();
        if (screen != null) {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.getWindowWidth(), minecraft.getWindowHeight());
            screen.extractRenderStateWithTooltipAndSubtitles(graphics, -1, -1, 0.0F);
            screenText = List.copyOf(graphics.drawnText());
        } else {
            screenText = List.of();
        }
        screens();
    }

    /** Prints the screens opened and closed since last time. */
    void screens() {
        List<Screen> changes = new ArrayList<>(minecraft.gui.screenChanges);
        minecraft.gui.screenChanges.clear();
        for (Screen screen : changes) {
            if (screen == null) printer.line("screen", "closed");
            else printer.line("screen", "opened " + screen.getClass().getSimpleName() + ": " + screen.getTitle().getString());
        }
    }

    void packet(Packet<?> packet) {
        if (packet instanceof ClientboundTeleportEntityPacket teleport) minecraft.player.connection.handleTeleportEntity(teleport);
    }

    void receive(CustomPacketPayload payload) {
        ClientPlayNetworking.receive(payload);
        minecraft.runTasks();
        screens();
    }

    List<CustomPacketPayload> drainSent() {
        return ClientPlayNetworking.drain();
    }

    /** Commands the client sent (e.g. from a clicked button), to run on the server. */
    List<String> drainCommands() {
        List<String> commands = new ArrayList<>(minecraft.player.connection.sentCommands);
        minecraft.player.connection.sentCommands.clear();
        return commands;
    }

    /** A key mapping pressed: the open screen gets the key, the mapping counts a click; released after the tick. */
    boolean press(String name) {
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            if (!mapping.getName().equals(name)) continue;
            Screen screen = minecraft.gui.screen();
            if (screen != null) screen.keyPressed(new KeyEvent(mapping.getDefaultKey().value(), 0, 0));
            else mapping.setDown(true);
            screens();
            return true;
        }
        return false;
    }

    void releaseAll() {
        for (KeyMapping mapping : minecraft.options.keyMappings) mapping.setDown(false);
    }

    void click(double x, double y, int button) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            printer.line("screen", "none open");
            return;
        }
        screen.mouseClicked(new MouseButtonEvent(x, y, button), false);
        minecraft.runTasks();
        screens();
    }

    void close() {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.onClose();
        screens();
    }

    List<String> screenText() {
        return screenText;
    }

    List<String> hudText() {
        return hudText;
    }

    void leave() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(minecraft.player.connection, minecraft);
    }
}
