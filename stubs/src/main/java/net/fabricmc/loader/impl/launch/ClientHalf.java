// Stand-in launcher (host's part, plain; not the real game): the client side in the same process.
package net.fabricmc.loader.impl.launch;

import com.mojang.blaze3d.platform.InputConstants;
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
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/**
 * The client: its connection to the server (which builds its level and player when the player joins
 * and keeps the entities, time and menus as the server sends them), the open screen and the HUD.
 * Each tick runs the client's queued tasks, tick callbacks and the game's client tick (crosshair,
 * keys, entities, time, block effects, particles, sounds), then draws one frame: the mouse's turn,
 * the level (camera, entities, block entities, level submits, particles, held item, post effects),
 * the HUD and the open screen, keeping the text they drew. Screens opened or closed, post effects
 * started or stopped, sounds the client started or stopped and lines it put in its own chat are
 * printed. The local player stands where the server's player is; its turn goes to the server.
 */
final class ClientHalf {
    final Minecraft minecraft = Minecraft.getInstance();
    final ClientPacketListener connection = new ClientPacketListener();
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

    /** The options are read from the game folder, then the client has started. */
    void started() {
        minecraft.options.load();
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(minecraft);
    }

    /** The client has joined the server player's level (its login was handled): the join callbacks run. */
    void join(ServerPlayer player) {
        serverPlayer = player;
        follow();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, minecraft);
    }

    /** The server made a new player for the respawned one: the local player follows it from now on. */
    void respawned(ServerPlayer player) {
        serverPlayer = player;
    }

    /** The local player stands where the server's player is, and faces where the server turned it. */
    private void follow() {
        LocalPlayer local = minecraft.player;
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
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
            minecraft.runTasks();
        } finally {
            frame();
            sendRotation();
        }
    }

    /** What the client's game mode did (attacks, broken blocks, uses), for the server to carry out; emptied. */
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

    List<MultiPlayerGameMode.Use> drainUsed() {
        List<MultiPlayerGameMode.Use> used = new ArrayList<>(minecraft.gameMode.used);
        minecraft.gameMode.used.clear();
        return used;
    }

    /** The mouse moves so that the local player turns to face the angles, in the next frame. */
    void look(float yRot, float xRot) {
        LocalPlayer local = minecraft.player;
        minecraft.mouseHandler.onMove((yRot - local.getYRot()) / 0.15, (xRot - local.getXRot()) / 0.15);
    }

    /** One frame: the mouse's turn, the level, the HUD with the toasts, then the open screen over it. */
    private void frame() {
        shown();
        minecraft.mouseHandler.handleAccumulatedMovement();
        try {
            minecraft.gameRenderer.render(minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false));
        } catch (RuntimeException | LinkageError e) {
            printer.exception(e);
        }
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
        shown();
    }

    /** Prints what the player saw and heard on the client since last time: screens opened and closed, sounds, its own chat lines. */
    void shown() {
        List<Screen> changes = new ArrayList<>(minecraft.gui.screenChanges);
        minecraft.gui.screenChanges.clear();
        for (Screen screen : changes) {
            if (screen == null) printer.line("screen", "closed");
            else printer.line("screen", "opened " + screen.getClass().getSimpleName() + ": " + screen.getTitle().getString());
        }
        List<String> sounds = minecraft.getSoundManager().events;
        for (String sound : sounds) printer.line(sound.startsWith("stop ") ? "sound stopped" : "sound", sound.substring(sound.indexOf(' ') + 1));
        sounds.clear();
        if (minecraft.player != null) {
            for (Component line : minecraft.player.chat) printer.text("chat", line);
            minecraft.player.chat.clear();
        }
    }

    /** A packet from the server, handled by the client's connection. */
    @SuppressWarnings("unchecked")
    void packet(Packet<?> packet) {
        ((Packet<ClientGamePacketListener>) packet).handle(connection);
        shown();
    }

    void receive(CustomPacketPayload payload) {
        ClientPlayNetworking.receive(payload);
        minecraft.runTasks();
        shown();
    }

    List<CustomPacketPayload> drainSent() {
        return ClientPlayNetworking.drain();
    }

    /** The packets the client sent (menu clicks, closes), for the server. */
    List<Packet<?>> drainPackets() {
        List<Packet<?>> sent = new ArrayList<>(connection.sent);
        connection.sent.clear();
        return sent;
    }

    /** Commands the client sent (e.g. from a clicked button), to run on the server. */
    List<String> drainCommands() {
        List<String> commands = new ArrayList<>(connection.sentCommands);
        connection.sentCommands.clear();
        return commands;
    }

    /** A key mapping pressed: the open screen gets its bound key, the mapping counts a click; released after the tick. */
    boolean press(String name) {
        for (KeyMapping mapping : minecraft.options.keyMappings) {
            if (!mapping.getName().equals(name)) continue;
            Screen screen = minecraft.gui.screen();
            if (screen != null) screen.keyPressed(new KeyEvent(InputConstants.getKey(mapping.saveString()).value(), 0, 0));
            else mapping.setDown(true);
            shown();
            return true;
        }
        return false;
    }

    void releaseAll() {
        for (KeyMapping mapping : minecraft.options.keyMappings) mapping.setDown(false);
    }

    /** A click on the open screen; with shift held (GLFW modifier bit 1) when asked. */
    void click(double x, double y, int button, boolean shift) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            printer.line("screen", "none open");
            return;
        }
        screen.mouseClicked(new MouseButtonEvent(x, y, button, shift ? 1 : 0), false);
        minecraft.runTasks();
        shown();
    }

    /** The mouse wheel turned by an amount (up positive) over a point of the open screen. */
    void scroll(double x, double y, double amount) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            printer.line("screen", "none open");
            return;
        }
        screen.mouseScrolled(x, y, 0, amount);
        shown();
    }

    void close() {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.onClose();
        shown();
    }

    List<String> screenText() {
        return screenText;
    }

    List<String> hudText() {
        return hudText;
    }

    void leave() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, minecraft);
        shown();
    }
}
