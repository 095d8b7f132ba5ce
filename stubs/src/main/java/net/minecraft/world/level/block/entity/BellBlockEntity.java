// Stand-in for Minecraft's BellBlockEntity (host API, plain; not the real game).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A village bell. */
public class BellBlockEntity extends BlockEntity {
    public BellBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BELL, pos, state);
    }
}
