package com.torritia.network;

import com.torritia.Worlds;
import com.torritia.client.ClientKit;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** A joined client and a server with one player at the origin, connected: each payload goes through its type's codec. */
abstract class Wire {
    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;
    Minecraft mc;

    @BeforeEach
    void world() {
        server = Worlds.server(Level.OVERWORLD);
        level = server.overworld();
        player = Worlds.player(level, 0.5, 64.0, 0.5);
        mc = ClientKit.connect(player);
        ServerPlayNetworking.drain();
    }

    @AfterEach
    void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        ServerPlayNetworking.drain();
    }

    /** The client's copy of a server entity, once the level has sent it: same type, same network id. */
    @SuppressWarnings("unchecked")
    <T extends Entity> T seen(T entity) {
        ClientKit.track(player);
        return (T) mc.level.getEntity(entity.getId());
    }

    /** Delivers what the server sent to the player, then runs the client's queued tasks. */
    static void toClient(ServerPlayer player) {
        for (ServerPlayNetworking.Sent sent : ServerPlayNetworking.drain()) {
            if (sent.player() == player) ClientPlayNetworking.receive(over(PayloadTypeRegistry.clientboundPlay(), sent.payload()));
        }
        Minecraft.getInstance().runTasks();
    }

    /** Delivers what the client sent, as coming from the player. */
    static void toServer(ServerPlayer player) {
        for (CustomPacketPayload payload : ClientPlayNetworking.drain()) {
            ServerPlayNetworking.receive(player, over(PayloadTypeRegistry.serverboundPlay(), payload));
        }
    }

    @SuppressWarnings("unchecked")
    static CustomPacketPayload over(PayloadTypeRegistry<RegistryFriendlyByteBuf> direction, CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec = direction.get(payload.type().id());
        if (codec == null) throw new IllegalStateException(payload.type().id() + " is not registered in this direction");
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codec).encode(buffer, payload);
        return codec.decode(buffer);
    }
}
