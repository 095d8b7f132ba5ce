// Stand-in for Minecraft's LevelAccessor (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean addFreshEntity(net.minecraft.world.entity.Entity entity);

    net.minecraft.util.RandomSource getRandom();

    net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(BlockPos pos);

    net.minecraft.core.RegistryAccess registryAccess();

    int getSeaLevel();

    void scheduleTick(BlockPos pos, net.minecraft.world.level.material.Fluid fluid, int delay);
}
