// Stand-in for Minecraft's WallTorchBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A torch hung on a wall. */
public class WallTorchBlock extends TorchBlock {
    public WallTorchBlock(SimpleParticleType flameParticle, BlockBehaviour.Properties properties) {
        super(flameParticle, properties);
    }
}
