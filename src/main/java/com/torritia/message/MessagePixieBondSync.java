/*
 * Carries a player's pixie bond data as an NBT compound; the handler parses it with
 * PixieBonds.fromTag and stores the result in the static client field.
 */
package com.torritia.message;

import com.torritia.pixie.PixieBonds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/** 同步玩家的光灵契约档案。*/
public class MessagePixieBondSync {

    public static PixieBonds client = new PixieBonds();

    public final CompoundTag tag;

    public MessagePixieBondSync(CompoundTag tag) {
        this.tag = tag;
    }

    public static MessagePixieBondSync read(FriendlyByteBuf buffer) {
        return new MessagePixieBondSync(buffer.readNbt());
    }

    public static void write(MessagePixieBondSync message, FriendlyByteBuf buffer) {
        buffer.writeNbt(message.tag);
    }

    public static class Handler {
        public static void handle(MessagePixieBondSync message, Player player) {
            // The static field is replaced outright, so later readers see only the newest sync.
            client = PixieBonds.fromTag(message.tag);
        }
    }
}
