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
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;

/** A joined client for the client jobs: a fresh level and player, no screen, no overlay, nothing sent. */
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
        mc.player = new LocalPlayer(mc.level, new ClientPacketListener());
        mc.level.addFreshEntity(mc.player);
        mc.hitResult = null;
        mc.gameMode = new MultiPlayerGameMode();
        ClientPlayNetworking.drain();
        return mc;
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

    /** One client tick: the game's (crosshair, keys, local player) within the mod's tick handlers, then the sound engine. */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(mc);
        mc.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        mc.getSoundManager().tick(false);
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
