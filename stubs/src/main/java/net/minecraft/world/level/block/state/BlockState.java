// Stand-in for Minecraft's BlockState (host API, plain; not the real game).
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState asState() {
        return this;
    }

    @Override
    public String toString() {
        // Unlike the game, the property values are not appended in brackets.
        return "Block{" + getBlock() + "}";
    }
}
