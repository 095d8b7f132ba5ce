/*
 * Stair block that copies the given model state and has hardness 20.
 */
package com.torritia.block;

import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BlockGenericStairs extends StairBlock {
    public BlockGenericStairs(BlockState modelState) {
        super(modelState, IafBlockRegistry.props().strength(20F));
    }
}
