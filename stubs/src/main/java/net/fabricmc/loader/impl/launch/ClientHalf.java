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
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/**
 * The client: its player and level (following the server's player), the open screen and the HUD.
 * Each tick runs the client's queued tasks, tick callbacks and the game's client tick (crosshair, keys,
 * local player), then draws one frame: the mouse's turn, the level (camera, held item, post effects),
 * the HUD and the open screen, keeping the text they drew; screens opened or closed and post effects
 * started or stopped are printed. The local player's turn goes to the server, as its movement packets do.
 */
final class ClientHalf {
    final Minecraft minecraft = Minecraft.getInstance();
    private final Printer printer;
    private List<String> screenText = List.of();
    private List<String> hudText = List.of();
    private ServerPlayer serverPlayer;
    private List<Identifier> postEffects = List.of();
    /** The rotation last agreed with the server: a change on the server side (a teleport) turns the local player. */
    private float syncedYRot;
    private float syncedXRot;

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

    /** The local player stands where the server's player is, and faces where the server turned it. */
    private void follow() {
        LocalPlayer local = minecraft.player;
        if (local.level().dimension() != serverPlayer.level().dimension()) {
            local.level().getAllEntities().remove(local);
            minecraft.level.setDimension(serverPlayer.level().dimension());
            minecraft.level.setDimensionType(serverPlayer.level().dimensionType());
            minecraft.level.addFreshEntity(local);
        }
        boolean turned = serverPlayer.getYRot() != syncedYRot || serverPlayer.getXRot() != syncedXRot;
        local.snapTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(),
                turned ? serverPlayer.getYRot() : local.getYRot(), turned ? serverPlayer.getXRot() : local.getXRot());
        sendRotation();
    }

    /** The local player's rotation goes to the server player. */
    private void sendRotation() {
        LocalPlayer local = minecraft.player;
        serverPlayer.setYRot(local.getYRot());
        serverPlayer.setXRot(local.getXRot());
        syncedYRot = local.getYRot();
        syncedXRot = local.getXRot();
    }

    /** One client tick; the frame is drawn even when a tick callback threw (the exception still goes out). */
    void tick() {
        try {
            follow();
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(minecraft);
            minecraft.runTasks();
            minecraft.tick();
            Screen screen = minecraft.gui.screen();
            if (screen != null) screen.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
            minecraft.runTasks();
        } finally {
            frame();
            sendRotation();
        }
    }

    /** What the client's game mode did (attacks, broken blocks), for the server to carry out; emptied. */
    List<Entity> drainAttacked() {
        List<Entity> attacked = new ArrayList<>(minecraft.gameMode.attacked);
        minecraft.gameMode.attacked.clear();
        return attacked;
    }

    List<BlockPos> drainBroken() {
        List<BlockPos> broken = new ArrayList<>(minecraft.gameMode.broken);
        minecraft.gameMode.broken.clear();
        return broken;
    }

    /** The mouse moves so that the local player turns to face the angles, in the next frame. */
    void look(float yRot, float xRot) {
        LocalPlayer local = minecraft.player;
        minecraft.mouseHandler.onMove((yRot - local.getYRot()) / 0.15, (xRot - local.getXRot()) / 0.15);
    }

    /** One frame: the mouse's turn, the level, the HUD with the toasts, then the open screen over it. */
    private void frame() {
        screens();
        minecraft.mouseHandler.handleAccumulatedMovement();
        minecraft.gameRenderer.render(minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false));
        List<Identifier> drawn = minecraft.gameRenderer.postEffects();
        for (Identifier effect : postEffects) if (!drawn.contains(effect)) printer.line("post effect stopped", effect.toString());
        for (Identifier effect : drawn) if (!postEffects.contains(effect)) printer.line("post effect", effect.toString());
        postEffects = drawn;
        GuiGraphicsExtractor hud = new GuiGraphicsExtractor(minecraft.getWindowWidth(), minecraft.getWindowHeight());
        if (!minecraft.gui.hud.isHidden()) HudElementRegistry.extractAll(hud, minecraft.getDeltaTracker());
        minecraft.getToastManager().extractRenderState(hud);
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
