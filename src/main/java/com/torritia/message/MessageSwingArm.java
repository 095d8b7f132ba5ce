/*
 * Round-trips an empty packet: write puts no bytes and read builds a fresh record without reading,
 * so the two always agree; the handler only swings the given player's main hand.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/**
 * 客户端 → 服务端：手持幽灵剑朝空处挥砍。服务端让发送者挥动主手，旁观者也能看到。不带字段。
 */
public record MessageSwingArm() {

    public static MessageSwingArm read(FriendlyByteBuf buffer) {
        return new MessageSwingArm();
    }

    public static void write(MessageSwingArm message, FriendlyByteBuf buffer) {
    }

    public static class Handler {
        public static void handle(MessageSwingArm message, Player player) {
            player.swing(InteractionHand.MAIN_HAND);
        }
    }
}
