/*
 * Lets a block add lines to its tooltip through the given consumer.
 */
package com.torritia.block;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public interface IBlockTooltip {
    void appendBlockTooltip(Consumer<Component> tooltip);
}
