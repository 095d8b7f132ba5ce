/*
 * Pairs an entity id with an NBT compound, written as a var-int followed by the tag and read back
 * in that same order.
 */
package com.torritia.message;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/** 实体 id 及其附带的 NBT 数据。*/
public record MessageEntityData(int entityId, CompoundTag data) {
    public static MessageEntityData read(FriendlyByteBuf buffer) {
        return new MessageEntityData(buffer.readVarInt(), buffer.readNbt());
    }

    public static void write(MessageEntityData message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.entityId);
        buffer.writeNbt(message.data);
    }
}
