// Stand-in for Minecraft's Fluid (host API, plain; not the real game).
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);
    private final Supplier<BlockState> legacyBlock;

    public Fluid(Supplier<BlockState> legacyBlock) {
        this.legacyBlock = legacyBlock;
    }

    public final FluidState defaultFluidState() {
        return defaultState;
    }

    /**
     * Ignores the state, unlike the game, which derives the block's fluid level from it.
     */
    protected BlockState createLegacyBlock(FluidState state) {
        return legacyBlock.get();
    }
}
