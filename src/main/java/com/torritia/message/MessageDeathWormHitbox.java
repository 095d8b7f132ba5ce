/*
 * Carries a death worm's entity id and size multiplier to the client. There the worm's base SCALE
 * attribute is set and its dimensions recomputed. read takes the fields in write's order: var-int
 * id, then float.
 */
package com.torritia.message;

import com.torritia.entity.EntityDeathWorm;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/** 服务端 → 客户端：死亡蠕虫的体型倍率，客户端据此重算它的碰撞箱。 */
public record MessageDeathWormHitbox(int deathWormId, float scale) {

    public static MessageDeathWormHitbox read(FriendlyByteBuf buffer) {
        return new MessageDeathWormHitbox(buffer.readVarInt(), buffer.readFloat());
    }

    public static void write(MessageDeathWormHitbox message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.deathWormId);
        buffer.writeFloat(message.scale);
    }

    public static class Handler {
        public static void handle(MessageDeathWormHitbox message, Player player) {
            // An unknown id or another kind of entity drops the message.
            if (player.level().getEntity(message.deathWormId) instanceof EntityDeathWorm worm) {
                // The multiplier becomes the attribute's base value, replacing any earlier one
                // rather than adding to it.
                worm.getAttribute(Attributes.SCALE).setBaseValue(message.scale);
                // Without this call the box keeps the size computed from the old scale.
                worm.refreshDimensions();
            }
        }
    }
}
