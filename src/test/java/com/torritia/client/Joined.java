package com.torritia.client;

import com.torritia.Worlds;
import com.torritia.pixie.ExiledPixies;
import com.torritia.pixie.FairyVision;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A server with one player at the origin and her client joined to it, as the launcher joins them. */
public abstract class Joined {
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft mc;

    @BeforeEach
    void join() {
        server = Worlds.server(Level.OVERWORLD, FairyVision.GLADE);
        level = server.overworld();
        player = Worlds.player(level, 0.5, 64.0, 0.5);
        mc = ClientKit.connect(player);
        ServerPlayNetworking.drain();
    }

    @AfterEach
    void leave() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        ExiledPixies.reset(player);
        ServerPlayNetworking.drain();
        mc.gui.setScreen(null);
    }

    protected void steps(int n) {
        for (int i = 0; i < n; i++) ClientKit.step(player);
    }

    /** A new entity of the type on the server, at the place given. */
    protected <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        entity.snapTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    /** The client's copy of the server entity, once sent. */
    @SuppressWarnings("unchecked")
    protected <T extends Entity> T seen(T entity) {
        ClientKit.track(player);
        return (T) mc.level.getEntity(entity.getId());
    }
}
