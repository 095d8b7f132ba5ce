/*
 * Binds a crystal to one tame dragon owned by the user and later brings that dragon to the player.
 * interactLivingEntity writes the dragon's UUID into the stack's custom data under the Dragon key.
 * hasDragon reads that key and decides which branch applies: an unbound crystal can only be bound,
 * and a bound one only ignores other dragons. use either clears the binding while sneaking or
 * finds the dragon by UUID in the server level and teleports it to the player. The stack itself is
 * the only place the binding lives.
 */
package com.torritia.item;

import com.torritia.entity.EntityDragonBase;
import com.torritia.util.ItemNbt;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * A crystal bound to one of its owner's dragons: used on the dragon it binds to it, used in the
 * air it calls the dragon to the player (same level only). Used while sneaking it lets go.
 */
public class ItemSummoningCrystal extends Item {

    /** Custom-data key of the bound dragon's UUID. */
    private static final String DRAGON = "Dragon";

    public ItemSummoningCrystal(Properties properties) {
        // Every crystal stacks alone, so binding or clearing one changes exactly one item.
        super(properties.stacksTo(1));
    }

    /** Whether the crystal is bound to a dragon. */
    public static boolean hasDragon(ItemStack stack) {
        // A missing key reads as the empty string, so a stack with no custom data and one with an
        // empty Dragon value both count as unbound.
        return !ItemNbt.getOrEmpty(stack).getStringOr(DRAGON, "").isEmpty();
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The pattern variable dragon is bound before isTame and isOwnedBy use it. A crystal that
        // is already bound passes, so it is never rebound until a sneaking use clears it.
        if (!(target instanceof EntityDragonBase dragon) || hasDragon(stack)
                || !dragon.isTame() || !dragon.isOwnedBy(player)) {
            return InteractionResult.PASS;
        }
        // Only the server writes the binding and shows the message; the client side still returns
        // SUCCESS without touching the stack.
        if (player.level() instanceof ServerLevel) {
            CompoundTag tag = new CompoundTag();
            tag.putString(DRAGON, dragon.getUUID().toString());
            // The stack's custom data is replaced by a fresh tag holding only the UUID, so any
            // other custom-data keys on the stack are dropped.
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            player.displayClientMessage(Component.translatable("item.iceandfire_fabric.summoning_crystal.bound",
                    dragon.getDisplayName()), true);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!hasDragon(stack)) {
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel server) {
            if (player.isShiftKeyDown()) {
                // Removing the whole component makes hasDragon false again.
                stack.remove(DataComponents.CUSTOM_DATA);
                return InteractionResult.SUCCESS;
            }
            // getEntity only finds the dragon while it is loaded in this same level; a dragon in
            // another level or unloaded gives null and the not_found message.
            Entity found = server.getEntity(UUID.fromString(ItemNbt.getOrEmpty(stack).getStringOr(DRAGON, "")));
            // Ownership is checked again because the dragon's owner can change after the crystal
            // was bound.
            if (found instanceof EntityDragonBase dragon && dragon.isOwnedBy(player)) {
                dragon.teleportTo(player.getX(), player.getY(), player.getZ());
            } else {
                player.displayClientMessage(Component.translatable("item.iceandfire_fabric.summoning_crystal.not_found"), true);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
