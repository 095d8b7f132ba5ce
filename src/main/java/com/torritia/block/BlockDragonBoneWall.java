/*
 * Dragon-proof wall block that takes its properties wholly from the caller.
 */
package com.torritia.block;

import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlockDragonBoneWall extends WallBlock implements IDragonProof {
    public BlockDragonBoneWall(BlockBehaviour.Properties props) {
        super(props);
    }
}
