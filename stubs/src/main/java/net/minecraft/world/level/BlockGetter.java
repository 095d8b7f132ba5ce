// Stand-in for Minecraft's BlockGetter (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    default BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }
}
