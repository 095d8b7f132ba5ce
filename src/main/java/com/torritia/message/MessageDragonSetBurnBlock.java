/*
 * Tells the client that a dragon starts or stops breathing at a block. The handler moves the aim
 * to the block's centre and passes it to MessageDragonSyncFire.breathe, which sets the breath flag
 * and turns the head. read takes the fields in write's order: var-int id, boolean, packed block
 * position.
 */
package com.torritia.message;

import com.torritia.entity.EntityDragonBase;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/** 服务端 → 客户端：龙正在（或不再）朝哪个方块吐息。 */
public record MessageDragonSetBurnBlock(int dragonId, boolean breathingFire, BlockPos target) {

    public static MessageDragonSetBurnBlock read(FriendlyByteBuf buffer) {
        return new MessageDragonSetBurnBlock(buffer.readVarInt(), buffer.readBoolean(), buffer.readBlockPos());
    }

    public static void write(MessageDragonSetBurnBlock message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.dragonId);
        buffer.writeBoolean(message.breathingFire);
        buffer.writeBlockPos(message.target);
    }

    public static class Handler {
        public static void handle(MessageDragonSetBurnBlock message, Player player) {
            // An id missing from the client level, or not a dragon, drops the message. Example:
            // target (10, 64, -3) aims at (10.5, 64.5, -2.5).
            if (player.level().getEntity(message.dragonId) instanceof EntityDragonBase dragon) {
                // Aimed at the middle of the block.
                MessageDragonSyncFire.breathe(dragon, message.breathingFire, message.target.getX() + 0.5,
                        message.target.getY() + 0.5, message.target.getZ() + 0.5);
            }
        }
    }
}
