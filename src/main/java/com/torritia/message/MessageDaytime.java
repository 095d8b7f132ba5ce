package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/** 服务端 → 客户端：当前是否为白天，落到 {@link #clientDaytime} 供客户端读取。 */
public record MessageDaytime(boolean daytime) {

    /** Static copy for the client; it reads as day until the server says otherwise. */
    public static boolean clientDaytime = true;

    public static MessageDaytime read(FriendlyByteBuf buffer) {
        return new MessageDaytime(buffer.readBoolean());
    }

    public static void write(MessageDaytime message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.daytime);
    }

    public static class Handler {
        public static void handle(MessageDaytime message, Player player) {
            clientDaytime = message.daytime;
        }
    }
}
