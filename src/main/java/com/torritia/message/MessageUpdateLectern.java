/*
 * Relays lectern pages through the server: there the handler checks that the chunk is loaded and
 * that the block entity is the lectern type, then sends the same record to every player tracking
 * the position; on a client the same type check guards storing the page in CLIENT. Example: a turn
 * to page 3 at P reaches the server, which sends (P, 3) to each tracker, and each client then maps
 * P to 3.
 */
package com.torritia.message;

import com.torritia.entity.tile.IafTileEntityRegistry;
import com.torritia.network.IafNetwork;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * 双向：讲台上翻到的页。玩家翻页发给服务端，服务端转给所有看得见这座讲台的玩家（含翻页者）；
 * 讲台的方块实体不带字段，客户端按位置记在 {@link #CLIENT}。
 */
public record MessageUpdateLectern(BlockPos pos, int page) {

    /** Client copy by lectern position: the page it is open at. */
    public static final Map<BlockPos, Integer> CLIENT = new HashMap<>();

    public static MessageUpdateLectern read(FriendlyByteBuf buffer) {
        return new MessageUpdateLectern(buffer.readBlockPos(), buffer.readVarInt());
    }

    public static void write(MessageUpdateLectern message, FriendlyByteBuf buffer) {
        buffer.writeBlockPos(message.pos);
        buffer.writeVarInt(message.page);
    }

    public static class Handler {
        public static void handle(MessageUpdateLectern message, Player player) {
            // An unloaded position is not loaded for a client's asking.
            if (!player.level().isClientSide() && !player.level().hasChunkAt(message.pos)) {
                return;
            }
            BlockEntity lectern = player.level().getBlockEntity(message.pos);
            // A missing block entity, or one of another type, drops the message, so a position
            // whose lectern is gone changes nothing.
            if (lectern == null || lectern.getType() != IafTileEntityRegistry.IAF_LECTERN) {
                return;
            }
            if (player.level().isClientSide()) {
                CLIENT.put(message.pos.immutable(), message.page);
            } else if (player.level() instanceof ServerLevel level) {
                for (ServerPlayer watcher : PlayerLookup.tracking(level, message.pos)) {
                    // The page is passed on unchanged; the server keeps no page of its own.
                    IafNetwork.sendToPlayer(message, watcher);
                }
            }
        }
    }
}
