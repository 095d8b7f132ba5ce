/*
 * Carries an entity id and an animation index as two var-ints; read must consume the fields in the
 * same order that write emits them.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;

/** 让实体播放第 index 条动画。 */
public record MessageAnimation(int entityId, int index) {
    public static MessageAnimation read(FriendlyByteBuf buffer) {
        return new MessageAnimation(buffer.readVarInt(), buffer.readVarInt());
    }

    public static void write(MessageAnimation message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.entityId);
        buffer.writeVarInt(message.index);
    }

}
