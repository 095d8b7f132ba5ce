/*
 * Wall-mounted burnt torch that gives light level 0, has no collision and no occlusion, and
 * overrides animateTick with an empty body. It reuses the loot table of
 * IafBlockRegistry.BURNT_TORCH, so that block must already exist when this constructor runs.
 */
package com.torritia.block;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.NotNull;

/** Wall-mounted burnt torch: gives no light and emits no particles. */
public class BlockBurntTorchWall extends net.minecraft.world.level.block.WallTorchBlock implements IDreadBlock {
    public BlockBurntTorchWall() {
        super(ParticleTypes.SMOKE, IafBlockRegistry.props()
                .mapColor(MapColor.WOOD)
                .lightLevel(s -> 0)
                .sound(SoundType.WOOD)
                .noOcclusion()
                .dynamicShape()
                .overrideLootTable(IafBlockRegistry.BURNT_TORCH.getLootTable())
                .noCollision());
    }

    @Override
    public void animateTick(@NotNull BlockState stateIn, @NotNull net.minecraft.world.level.Level worldIn, @NotNull net.minecraft.core.BlockPos pos, @NotNull net.minecraft.util.RandomSource rand) {
        // a burnt torch has no flame or smoke
    }

}
