// Stand-in for Minecraft's NetherPortalBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class NetherPortalBlock extends Block {
    public NetherPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
