/*
 * Music trigger carrying a track id as a var-int and the world as a UTF string; read decodes them
 * in the order write writes them.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;

/**
 * 触发 IaF 音乐。
 * track = 曲目 id；world = 触发时的世界。
 */
public class MessageMusic {
    public final int track;
    public final String world;

    public MessageMusic(int track, String world) {
        this.track = track;
        this.world = world;
    }

    public static MessageMusic read(FriendlyByteBuf buffer) {
        return new MessageMusic(buffer.readVarInt(), buffer.readUtf());
    }

    public static void write(MessageMusic message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.track);
        buffer.writeUtf(message.world);
    }
}
