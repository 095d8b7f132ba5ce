/*
 * Sends a main-hand interaction with one part of a multipart creature to the creature itself,
 * named by id. The server acts only when the creature exists and partInReach holds for the sender.
 */
package com.torritia.message;

import com.torritia.entity.EntityMultipartPart;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** 客户端 → 服务端：玩家用主手与多段生物的某一段交互，交互落在生物本体上。 */
public record MessageMultipartInteract(int creatureId) {

    public static MessageMultipartInteract read(FriendlyByteBuf buffer) {
        return new MessageMultipartInteract(buffer.readVarInt());
    }

    public static void write(MessageMultipartInteract message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.creatureId);
    }

    public static class Handler {
        public static void handle(MessageMultipartInteract message, Player player) {
            Entity creature = player.level().getEntity(message.creatureId);
            // An unknown id gives null and the message is dropped; both checks must pass.
            if (creature != null && EntityMultipartPart.partInReach(player, creature)) {
                // The interaction always uses the main hand.
                player.interactOn(creature, InteractionHand.MAIN_HAND);
            }
        }
    }
}
