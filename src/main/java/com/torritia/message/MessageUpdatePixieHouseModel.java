/*
 * Writes the sent house type straight into the pixie house at the position; write sends the
 * position then a varint, and read takes them back in that order.
 */
package com.torritia.message;

import com.torritia.entity.tile.TileEntityPixieHouse;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/** 服务端 → 客户端：光灵小屋的样式（见 {@link TileEntityPixieHouse#getHouseTypeFromBlock}）。 */
public record MessageUpdatePixieHouseModel(BlockPos pos, int houseType) {

    public static MessageUpdatePixieHouseModel read(FriendlyByteBuf buffer) {
        return new MessageUpdatePixieHouseModel(buffer.readBlockPos(), buffer.readVarInt());
    }

    public static void write(MessageUpdatePixieHouseModel message, FriendlyByteBuf buffer) {
        buffer.writeBlockPos(message.pos);
        buffer.writeVarInt(message.houseType);
    }

    public static class Handler {
        public static void handle(MessageUpdatePixieHouseModel message, Player player) {
            // There is no side check, and nothing happens when no pixie house stands at the
            // position.
            if (player.level().getBlockEntity(message.pos) instanceof TileEntityPixieHouse house) {
                house.houseType = message.houseType;
            }
        }
    }
}
