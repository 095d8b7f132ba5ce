// Stand-in for Minecraft's CaveVinesBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CaveVinesBlock extends Block implements CaveVines {
    public static final BooleanProperty BERRIES = BlockStateProperties.BERRIES;

    public CaveVinesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(BERRIES, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only BERRIES here; Minecraft's cave vines also carry an AGE property.
        builder.add(BERRIES);
    }
}
