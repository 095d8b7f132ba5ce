/*
 * Puts a player on a mob or takes them off it, by mob id and a ride flag. A client follows either
 * request. On the server, mounting needs the player to own the mob, while dismounting needs only
 * that the player is riding it. An id missing from the level drops the message.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 双向：玩家骑上（ride=true）或离开（false）某只生物。服务端只让主人骑上自己的生物。
 */
public record MessageStartRidingMob(int mobId, boolean ride) {

    public static MessageStartRidingMob read(FriendlyByteBuf buffer) {
        return new MessageStartRidingMob(buffer.readVarInt(), buffer.readBoolean());
    }

    public static void write(MessageStartRidingMob message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.mobId);
        buffer.writeBoolean(message.ride);
    }

    public static class Handler {
        public static void handle(MessageStartRidingMob message, Player player) {
            Entity mob = player.level().getEntity(message.mobId);
            if (mob == null) {
                return;
            }
            if (!message.ride) {
                // Leaving only ever concerns the mob the player is on.
                if (player.getVehicle() == mob) {
                    // A dismount naming some other mob is ignored, so the player stays on their
                    // current mount.
                    player.stopRiding();
                }
            } else if (player.level().isClientSide()
                    || mob instanceof OwnableEntity owned && owned.getOwner() == player) {
                // On the client any ride request is followed; on the server the mob must be an
                // OwnableEntity whose owner is this player.
                player.startRiding(mob, false, true);
            }
        }
    }
}
