// Stand-in for Minecraft's LevelData (host API, plain; not the real game).
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface LevelData {
    /** Where players without a spawn point of their own appear. */
    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
    }
}
