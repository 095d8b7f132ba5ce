/*
 * Holds an open-or-closed flag and a tick count for the eyes effect, encoded as one boolean then
 * one var-int and decoded in that order.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;

/**
 * 「眼睛」亮起（open=true）/ 合上（false），ticks 为附带的时长。
 */
public class MessageExiledEyes {
    public final boolean open;
    public final int ticks;

    public MessageExiledEyes(boolean open, int ticks) {
        this.open = open;
        this.ticks = ticks;
    }

    public static MessageExiledEyes read(FriendlyByteBuf buffer) {
        return new MessageExiledEyes(buffer.readBoolean(), buffer.readVarInt());
    }

    public static void write(MessageExiledEyes message, FriendlyByteBuf buffer) {
        buffer.writeBoolean(message.open);
        buffer.writeVarInt(message.ticks);
    }
}
