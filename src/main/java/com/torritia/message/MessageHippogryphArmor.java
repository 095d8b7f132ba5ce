/*
 * Swaps the item in the sender's main hand with the hippogryph's body slot. An empty hand
 * therefore takes the armour off, and a held stack goes on. The server handler acts only for the
 * hippogryph's owner. The hippogryph's id is the only field.
 */
package com.torritia.message;

import com.torritia.entity.EntityHippogryph;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 客户端 → 服务端：换骏鹰的护甲——主人主手的物品与骏鹰身上的护甲对调（空手即卸下）。
 */
public record MessageHippogryphArmor(int hippogryphId) {

    public static MessageHippogryphArmor read(FriendlyByteBuf buffer) {
        return new MessageHippogryphArmor(buffer.readVarInt());
    }

    public static void write(MessageHippogryphArmor message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.hippogryphId);
    }

    public static class Handler {
        public static void handle(MessageHippogryphArmor message, Player player) {
            // Only the owner changes it.
            if (player.level().getEntity(message.hippogryphId) instanceof EntityHippogryph hippogryph
                    && hippogryph instanceof OwnableEntity owned && owned.getOwner() == player) {
                // The worn stack is held here before the slot is overwritten; otherwise it would
                // be lost instead of landing in the hand.
                ItemStack worn = hippogryph.getItemBySlot(EquipmentSlot.BODY);
                hippogryph.setItemSlot(EquipmentSlot.BODY, player.getMainHandItem());
                // The hand gets the old armour, or an empty stack if none was worn.
                player.setItemInHand(InteractionHand.MAIN_HAND, worn);
            }
        }
    }
}
