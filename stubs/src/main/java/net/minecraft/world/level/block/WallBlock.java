// Stand-in for Minecraft's WallBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class WallBlock extends Block {
    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
