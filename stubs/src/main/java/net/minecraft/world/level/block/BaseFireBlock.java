// Stand-in for Minecraft's BaseFireBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public abstract class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
