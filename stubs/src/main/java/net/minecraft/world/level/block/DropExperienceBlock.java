// Stand-in for Minecraft's DropExperienceBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    public DropExperienceBlock(IntProvider xpRange, BlockBehaviour.Properties properties) {
        super(properties);
        this.xpRange = xpRange;
    }

    /** Mined for its drops, the block gives its experience (the stand-in has no silk touch). */
    @Override
    protected void spawnAfterBreak(net.minecraft.world.level.block.state.BlockState state, net.minecraft.server.level.ServerLevel level,
            net.minecraft.core.BlockPos pos, net.minecraft.world.item.ItemStack tool, boolean dropExperience) {
        if (dropExperience) popExperience(level, pos, xpRange.sample(level.getRandom()));
    }
}
