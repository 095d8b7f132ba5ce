package com.torritia.block;

import net.minecraft.world.level.block.Block;

/** Exposes the matching wall block for a block. */
public interface IWallBlock {
    /**
     * Return the wall block paired with the implementing block.
     */
    Block wallBlock();
}
