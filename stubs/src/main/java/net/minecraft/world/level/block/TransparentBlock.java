// Stand-in for Minecraft's TransparentBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class TransparentBlock extends Block {
    public TransparentBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
