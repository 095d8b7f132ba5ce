package com.torritia.network;

import com.torritia.client.Joined;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/** The joined client and server, with each payload handed over through its type's codec. */
abstract class Wire extends Joined {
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
