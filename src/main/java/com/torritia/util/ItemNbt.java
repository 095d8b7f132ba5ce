package com.torritia.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * A stack's custom-data tag.
 */
public final class ItemNbt {

    private ItemNbt() {}

    /** A copy of the stack's custom-data tag; empty when it has none. */
    public static CompoundTag getOrEmpty(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
