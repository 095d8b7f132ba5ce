package com.torritia.message;

import com.torritia.entity.util.ICustomMoveController;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * 客户端 → 服务端：骑手按键位（见 {@link ICustomMoveController}）及坐骑在客户端的位置。
 * 玩家所骑的坐骑，或骑在玩家身上的生物，都用它同步。
 */
public record MessageDragonControl(int dragonId, byte controlState, double posX, double posY, double posZ) {

    public static MessageDragonControl read(FriendlyByteBuf buffer) {
        return new MessageDragonControl(buffer.readVarInt(), buffer.readByte(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble());
    }

    public static void write(MessageDragonControl message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.dragonId);
        buffer.writeByte(message.controlState);
        buffer.writeDouble(message.posX);
        buffer.writeDouble(message.posY);
        buffer.writeDouble(message.posZ);
    }

    public static class Handler {
        public static void handle(MessageDragonControl message, Player player) {
            Entity entity = player.level().getEntity(message.dragonId);
            // Only the sender's own mount, or a mob riding the sender, takes the sender's keys.
            if (entity instanceof ICustomMoveController controller
                    && (entity.hasPassenger(player) || entity.getVehicle() == player)) {
                controller.setControlState(message.controlState);
                // The position is the mount's own only when the sender steers it; a mob riding
                // the sender sits where the sender is.
                if (entity.getControllingPassenger() == player) {
                    entity.setPos(message.posX, message.posY, message.posZ);
                }
            }
        }
    }
}
