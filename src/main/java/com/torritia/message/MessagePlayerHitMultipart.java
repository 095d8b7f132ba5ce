/*
 * Sends a player's hit on one part of a multipart creature to the creature itself, named by id.
 * The server attacks it only when the creature exists and partInReach holds for the sender.
 */
package com.torritia.message;

import com.torritia.entity.EntityMultipartPart;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** 客户端 → 服务端：玩家击中多段生物的某一段，攻击落在生物本体上。 */
public record MessagePlayerHitMultipart(int creatureId) {

    public static MessagePlayerHitMultipart read(FriendlyByteBuf buffer) {
        return new MessagePlayerHitMultipart(buffer.readVarInt());
    }

    public static void write(MessagePlayerHitMultipart message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.creatureId);
    }

    public static class Handler {
        public static void handle(MessagePlayerHitMultipart message, Player player) {
            Entity creature = player.level().getEntity(message.creatureId);
            // An unknown id gives null and the hit is dropped.
            if (creature != null && EntityMultipartPart.partInReach(player, creature)) {
                player.attack(creature);
            }
        }
    }
}
