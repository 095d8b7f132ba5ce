package com.torritia.entity.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * A mob's home: the home block plus the dimension it lies in.
 */
public record HomePosition(BlockPos position, ResourceKey<Level> dimension) {

    public HomePosition(BlockPos position, Level level) {
        this(position.immutable(), level.dimension());
    }
}
