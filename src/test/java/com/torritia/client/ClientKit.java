package com.torritia.client;

import com.torritia.Boot;
import com.torritia.client.gui.ExiledPixieHud;
import com.torritia.message.MessageExiledSync;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.network.IafNetwork;
import com.torritia.pixie.ExiledPixieData;
import com.torritia.pixie.PixieBonds;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

/** A joined client for the client tests: a fresh level and player, no screen, no overlay, nothing sent. */
public final class ClientKit {
    private ClientKit() {
    }

    public static Minecraft join() {
        Boot.client();
        Minecraft mc = Minecraft.getInstance();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, mc);
        ExiledPixieHud.clear();
        mc.gui.setScreen(null);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        for (KeyMapping key : mc.options.keyMappings) {
            key.setDown(false);
            while (key.consumeClick()) {
                // drop leftovers
            }
        }
        MessagePixieBondSync.client = new PixieBonds();
        MessageExiledSync.client = new ExiledPixieData();
        mc.level = new ClientLevel(null);
        mc.particleEngine.setLevel(mc.level);
        mc.player = new LocalPlayer(mc.level, new ClientPacketListener());
        mc.level.addFreshEntity(mc.player);
        mc.hitResult = null;
        mc.gameMode = new MultiPlayerGameMode();
        ClientPlayNetworking.drain();
        return mc;
    }

    /**
     * A client joined to the server player, as the launcher joins it: what the server sent so far (the
     * login first) is handled, and the local player stands where the server's player is.
     */
    public static Minecraft connect(ServerPlayer player) {
        Minecraft mc = join();
        deliver(player);
        mc.player.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        return mc;
    }

    /** Hands the packets the server sent the player to the client's connection, then those the client sent to the server. */
    @SuppressWarnings("unchecked")
    public static void deliver(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        List<Packet<?>> down = new ArrayList<>(player.connection.sent);
        player.connection.sent.clear();
        for (Packet<?> packet : down) ((Packet<ClientGamePacketListener>) packet).handle(mc.player.connection);
        List<Packet<?>> up = new ArrayList<>(mc.player.connection.sent);
        mc.player.connection.sent.clear();
        for (Packet<?> packet : up) ((Packet<ServerGamePacketListener>) packet).handle(player.connection);
    }

    /** Packets and payloads both ways, until neither side has anything left to send. */
    public static void exchange(ServerPlayer player) {
        Minecraft mc = Minecraft.getInstance();
        boolean more = true;
        while (more) {
            deliver(player);
            for (ServerPlayNetworking.Sent sent : ServerPlayNetworking.drain()) {
                if (sent.player() == player) ClientPlayNetworking.receive(sent.payload());
            }
            mc.runTasks();
            List<CustomPacketPayload> up = ClientPlayNetworking.drain();
            for (CustomPacketPayload payload : up) ServerPlayNetworking.receive(player, payload);
            more = !up.isEmpty() || !player.connection.sent.isEmpty() || !mc.player.connection.sent.isEmpty();
        }
    }

    /** One tick as the launcher runs it: the server, what passes between the sides, the client and a frame, what passes again. */
    public static void step(ServerPlayer player) {
        player.level().getServer().tickServer();
        exchange(player);
        tick();
        frame();
        exchange(player);
    }

    /** The player's level sends what changed of its entities (as at the end of a server tick), and the client takes it. */
    public static void track(ServerPlayer player) {
        player.level().getChunkSource().chunkMap.tick();
        deliver(player);
    }

    public static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        Minecraft mc = Minecraft.getInstance();
        T entity = type.create(mc.level, EntitySpawnReason.SPAWNER);
        entity.snapTo(x, y, z, 0.0F, 0.0F);
        mc.level.addFreshEntity(entity);
        return entity;
    }

    /** A payload from the server, run on the client thread. */
    public static void receive(Object message) {
        ClientPlayNetworking.receive(new IafNetwork.Packet<>(IafNetwork.typeOf(message.getClass()), message));
        Minecraft.getInstance().runTasks();
    }

    /** One client tick: the game's (crosshair, keys, entities, particles, sounds) within the mod's tick handlers. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(mc);
        mc.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
    }

    /** One frame of the level: the mouse's turn, then the camera, the hand and the post effects. */
    public static void frame() {
        Minecraft mc = Minecraft.getInstance();
        mc.mouseHandler.handleAccumulatedMovement();
        mc.gameRenderer.render(1.0F);
    }

    public static void ticks(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** A key pressed and let go, then the tick that handles it. */
    public static void press(KeyMapping key) {
        key.setDown(true);
        key.setDown(false);
        tick();
    }

    /** The messages of the type sent to the server since the last call, in order. */
    public static <M> List<M> sent(Class<M> type) {
        List<M> out = new ArrayList<>();
        for (CustomPacketPayload payload : ClientPlayNetworking.drain()) {
            Object message = ((IafNetwork.Packet<?>) payload).message();
            if (type.isInstance(message)) out.add(type.cast(message));
        }
        return out;
    }

    /** The text one HUD frame draws. */
    public static List<String> hud() {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.getWindowWidth(), mc.getWindowHeight());
        HudElementRegistry.extractAll(g, mc.getDeltaTracker());
        return g.drawnText();
    }

    /** The text the open screen draws in one frame. */
    public static List<String> frame(Screen screen) {
        Minecraft mc = Minecraft.getInstance();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.getWindowWidth(), mc.getWindowHeight());
        screen.extractRenderStateWithTooltipAndSubtitles(g, 0, 0, 0.0F);
        return g.drawnText();
    }

    public static boolean drew(List<String> text, String start) {
        return text.stream().anyMatch(t -> t.startsWith(start + " @"));
    }

    public static boolean click(Screen screen, double[] at, int button) {
        return screen.mouseClicked(new MouseButtonEvent(at[0], at[1], button), false);
    }
}
