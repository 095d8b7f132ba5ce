// Stand-in for Minecraft's MultifaceBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A block that covers any of the six faces of its space, one boolean per face. */
public class MultifaceBlock extends Block {
    private static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = new EnumMap<>(Direction.class);

    static {
        for (Direction direction : Direction.values()) {
            PROPERTY_BY_DIRECTION.put(direction, BooleanProperty.create(direction.getName()));
        }
    }

    /**
     * A player placing this block gets this state, with no face covered. Minecraft covers the
     * clicked face and removes faces that lose their support.
     */
    public MultifaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = defaultBlockState();
        for (BooleanProperty property : PROPERTY_BY_DIRECTION.values()) state = state.setValue(property, false);
        registerDefaultState(state);
    }

    public static BooleanProperty getFaceProperty(Direction direction) {
        return PROPERTY_BY_DIRECTION.get(direction);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (Direction direction : Direction.values()) builder.add(getFaceProperty(direction));
    }
}
