// Stand-in for Minecraft's FlowingFluid (host API, plain; not the real game).
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    public FlowingFluid(Supplier<BlockState> legacyBlock) {
        super(legacyBlock);
    }
}
