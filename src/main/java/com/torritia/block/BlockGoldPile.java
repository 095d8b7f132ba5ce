package com.torritia.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;

/** A pile of treasure coins, built up in layers like snow. */
public class BlockGoldPile extends Block {

    /** Layers of the pile, each two sixteenths tall. */
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);

    /** Shape by layer count (index 0 is empty). */
    private static final VoxelShape[] SHAPES = new VoxelShape[9];

    static {
        for (int i = 0; i < SHAPES.length; i++) {
            SHAPES[i] = box(0, 0, 0, 16, i * 2, 16);
        }
    }

    public BlockGoldPile(MapColor color) {
        super(IafBlockRegistry.props()
                .mapColor(color)
                .strength(0.3f, 1f)
                .sound(SoundType.SAND)
                .noOcclusion());
        registerDefaultState(this.stateDefinition.any().setValue(LAYERS, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    protected @NotNull VoxelShape getShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return SHAPES[state.getValue(LAYERS)];
    }

    @Override
    protected @NotNull VoxelShape getCollisionShape(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // Like snow, one layer less than drawn, so walkers sink in slightly.
        return SHAPES[state.getValue(LAYERS) - 1];
    }
}
