/*
 * A client sends this as a request, and the server answers only that client with the house's own
 * fields, taken from its block entity; the client handler writes hasPixie and pixieType straight
 * into the house. Read and write keep the order position, boolean, varint.
 */
package com.torritia.message;

import com.torritia.entity.tile.TileEntityPixieHouse;
import com.torritia.network.IafNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 双向：光灵小屋里有没有光灵及其颜色。客户端发来即为请求，服务端回以小屋的实际状态；
 * 客户端收到后写进 {@link TileEntityPixieHouse}。
 */
public record MessageUpdatePixieHouse(BlockPos pos, boolean hasPixie, int pixieType) {

    public static MessageUpdatePixieHouse read(FriendlyByteBuf buffer) {
        return new MessageUpdatePixieHouse(buffer.readBlockPos(), buffer.readBoolean(), buffer.readVarInt());
    }

    public static void write(MessageUpdatePixieHouse message, FriendlyByteBuf buffer) {
        buffer.writeBlockPos(message.pos);
        buffer.writeBoolean(message.hasPixie);
        buffer.writeVarInt(message.pixieType);
    }

    public static class Handler {
        public static void handle(MessageUpdatePixieHouse message, Player player) {
            // The side decides the role: a client applies, the server replies. Example: a request
            // (P, false, 0) for a house holding a pixie of type 2 comes back as (P, true, 2).
            if (player.level().isClientSide()) {
                // No pixie house at the position on the client drops the update.
                if (player.level().getBlockEntity(message.pos) instanceof TileEntityPixieHouse house) {
                    house.hasPixie = message.hasPixie;
                    house.pixieType = message.pixieType;
                }
            } else if (player instanceof ServerPlayer server && player.level().hasChunkAt(message.pos)
                    && player.level().getBlockEntity(message.pos) instanceof TileEntityPixieHouse house) {
                // The fields the client sent are ignored; it gets the house as the server has it.
                // An unloaded position is not loaded for a client's asking.
                IafNetwork.sendToPlayer(new MessageUpdatePixieHouse(message.pos, house.hasPixie, house.pixieType),
                        server);
            }
        }
    }
}
