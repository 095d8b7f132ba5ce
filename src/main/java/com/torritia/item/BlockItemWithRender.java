/*
 * A BlockItem subclass that adds no behaviour, passing block and properties to the parent.
 */
package com.torritia.item;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class BlockItemWithRender extends BlockItem {
    public BlockItemWithRender(Block block, Properties properties) {
        super(block, properties);
    }
}
