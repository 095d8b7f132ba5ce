// Stand-in for Minecraft's FluidState (host API, plain; not the real game).
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() {
        return fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    /** The stand-in's fluids do not flow, so every fluid there is a source. */
    public boolean isSource() {
        return !isEmpty();
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.wrapAsHolder(fluid).is(tag);
    }

    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock(this);
    }
}
