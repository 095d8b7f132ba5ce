// Stand-in for Minecraft's BlockStateProperties (host API, plain; not the real game).
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");

    private BlockStateProperties() {
    }
}
