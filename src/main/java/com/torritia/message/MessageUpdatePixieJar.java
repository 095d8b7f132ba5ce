/*
 * Stores each jar's pixie flag in CLIENT by position: write sends the position then a boolean,
 * read takes them back in that order, and the handler stores the flag only when a block entity of
 * the pixie jar type stands there.
 */
package com.torritia.message;

import com.torritia.entity.tile.IafTileEntityRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * 服务端 → 客户端：光灵罐里有没有光灵。罐子的方块实体不带字段，客户端按位置记在 {@link #CLIENT}。
 */
public record MessageUpdatePixieJar(BlockPos pos, boolean hasPixie) {

    /** Client copy by jar position: whether a pixie is inside. */
    public static final Map<BlockPos, Boolean> CLIENT = new HashMap<>();

    public static MessageUpdatePixieJar read(FriendlyByteBuf buffer) {
        return new MessageUpdatePixieJar(buffer.readBlockPos(), buffer.readBoolean());
    }

    public static void write(MessageUpdatePixieJar message, FriendlyByteBuf buffer) {
        buffer.writeBlockPos(message.pos);
        buffer.writeBoolean(message.hasPixie);
    }

    public static class Handler {
        public static void handle(MessageUpdatePixieJar message, Player player) {
            BlockEntity jar = player.level().getBlockEntity(message.pos);
            // The type is compared by identity with the registered jar type, so a block entity of
            // any other type, or none at all, drops the message.
            if (jar != null && jar.getType() == IafTileEntityRegistry.PIXIE_JAR) {
                CLIENT.put(message.pos.immutable(), message.hasPixie);
            }
        }
    }
}
