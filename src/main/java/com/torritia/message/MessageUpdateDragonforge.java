/*
 * Carries a forge position and its progress: write sends the position then a varint, read takes
 * them back in that order, and the handler stores the progress in CLIENT under that position, a
 * later message for the same position replacing the earlier value.
 */
package com.torritia.message;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/**
 * 服务端 → 客户端：龙熔炉的炼制进度。熔炉没有方块实体类型，客户端按位置记在 {@link #CLIENT}。
 */
public record MessageUpdateDragonforge(BlockPos pos, int cookTime) {

    /** Client copy by forge position: its progress in ticks. */
    public static final Map<BlockPos, Integer> CLIENT = new HashMap<>();

    public static MessageUpdateDragonforge read(FriendlyByteBuf buffer) {
        return new MessageUpdateDragonforge(buffer.readBlockPos(), buffer.readVarInt());
    }

    public static void write(MessageUpdateDragonforge message, FriendlyByteBuf buffer) {
        buffer.writeBlockPos(message.pos);
        buffer.writeVarInt(message.cookTime);
    }

    public static class Handler {
        public static void handle(MessageUpdateDragonforge message, Player player) {
            // immutable() keeps the map key fixed even if the decoded position were a mutable one.
            CLIENT.put(message.pos.immutable(), message.cookTime);
        }
    }
}
