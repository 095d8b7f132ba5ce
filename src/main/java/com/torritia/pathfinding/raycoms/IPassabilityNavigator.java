package com.torritia.pathfinding.raycoms;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Per-block overrides for path jobs. The last position is the block the walker stands on.
 */
public interface IPassabilityNavigator {
    /**
     * ALL navigators should include some form of a failsafe to prevent them from pathfinding the entire world
     */
    int maxSearchNodes();

    /**
     * Returns true if the given block is explicitly passable.
     */
    boolean isBlockExplicitlyPassable(final BlockState state, final BlockPos pos, final BlockPos villagerStandingOnAt);

    /**
     * Returns true if the given block is explicitly blocked, whatever its shape.
     */
    boolean isBlockExplicitlyNotPassable(final BlockState state, final BlockPos pos, final BlockPos villagerStandingOnAt);
}
