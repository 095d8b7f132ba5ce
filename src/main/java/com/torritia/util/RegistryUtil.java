/*
 * Looks up the registry identifier of blocks, items, entity types and block entity types. Block
 * states, item stacks and entities are resolved through their block, item or entity type first, so
 * a stack of stone and the stone block give the same identifier. Any other object, or null, raises
 * IllegalArgumentException.
 */
package com.torritia.util;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class RegistryUtil {
    private RegistryUtil() {}

    public static Identifier getName(Object obj) {
        return switch (obj) {
            case Block block -> BuiltInRegistries.BLOCK.getKey(block);
            case BlockState state -> BuiltInRegistries.BLOCK.getKey(state.getBlock());
            case Item item -> BuiltInRegistries.ITEM.getKey(item);
            case ItemStack stack -> BuiltInRegistries.ITEM.getKey(stack.getItem());
            case EntityType<?> type -> BuiltInRegistries.ENTITY_TYPE.getKey(type);
            case Entity entity -> BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
            case BlockEntityType<?> blockEntityType -> BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntityType);
            // Without the explicit null case, a pattern switch on null would throw
            // NullPointerException; this way null and unsupported types fail with the same
            // exception.
            case null, default -> throw new IllegalArgumentException("No registry name for " + obj);
        };
    }
}
