/*
 * Keeps a dragon's breath flag and aim point in step between sides. A server receiving it from the
 * rider who steers the dragon applies it and relays the same message to everyone tracking the
 * dragon. A client applies whatever arrives. Both routes go through breathe, which the
 * set-burn-block message also uses. read takes the fields in write's order: id, three coordinates,
 * flag.
 */
package com.torritia.message;

import com.torritia.entity.EntityDragonBase;
import com.torritia.network.IafNetwork;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * 双向：龙的吐息状态与目标点。骑手（客户端）发给服务端，服务端再转给所有看得见这条龙的玩家。
 */
public record MessageDragonSyncFire(int dragonId, double targetX, double targetY, double targetZ, boolean breathing) {

    public static MessageDragonSyncFire read(FriendlyByteBuf buffer) {
        return new MessageDragonSyncFire(buffer.readVarInt(), buffer.readDouble(), buffer.readDouble(),
                buffer.readDouble(), buffer.readBoolean());
    }

    public static void write(MessageDragonSyncFire message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.dragonId);
        buffer.writeDouble(message.targetX);
        buffer.writeDouble(message.targetY);
        buffer.writeDouble(message.targetZ);
        buffer.writeBoolean(message.breathing);
    }

    /**
     * Starts or stops the breath and, while breathing, turns the head from the mouth toward the
     * target.
     */
    static void breathe(EntityDragonBase dragon, boolean breathing, double x, double y, double z) {
        // The flag is set even when stopping; the angles change only while breathing, so a stop
        // leaves the head where it was.
        dragon.setBreathingFire(breathing);
        if (breathing) {
            Vec3 mouth = dragon.getHeadPosition();
            double dx = x - mouth.x;
            double dy = y - mouth.y;
            double dz = z - mouth.z;
            // Yaw from the mouth-to-target offset: a target straight along +z (dx 0, dz 5) gives 0
            // degrees, one along +x (dx 5, dz 0) gives -90.
            dragon.setYHeadRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
            // Pitch uses horizontal distance, so a target 3 above at horizontal distance 3 gives
            // atan2(-3, 3), that is -45 degrees, with negative meaning up.
            dragon.setXRot((float) Math.toDegrees(Math.atan2(-dy, Math.sqrt(dx * dx + dz * dz))));
        }
    }

    public static class Handler {
        public static void handle(MessageDragonSyncFire message, Player player) {
            if (!(player.level().getEntity(message.dragonId) instanceof EntityDragonBase dragon)) {
                return;
            }
            // On the client the server's message is applied with no rider check.
            if (player.level().isClientSide()) {
                breathe(dragon, message.breathing, message.targetX, message.targetY, message.targetZ);
            } else if (dragon.getControllingPassenger() == player) {
                // Only the rider steering the dragon aims its breath; the watchers (the rider
                // among them) are then told.
                breathe(dragon, message.breathing, message.targetX, message.targetY, message.targetZ);
                // The relayed message is the one received, unchanged.
                IafNetwork.sendToTracking(message, dragon);
            }
        }
    }
}
