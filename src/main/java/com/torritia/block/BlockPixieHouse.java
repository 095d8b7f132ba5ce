/*
 * Defines a block that faces one of four horizontal sides, turns its front toward the player
 * placing it, and creates a TileEntityPixieHouse block entity for each placed block; its other
 * properties come from the caller.
 */
package com.torritia.block;

import com.torritia.entity.tile.TileEntityPixieHouse;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.NotNull;

/** A pixie's house; its block entity tells whether a pixie lives in it and which. */
public class BlockPixieHouse extends Block implements EntityBlock {

    /** The side the door faces (horizontal). */
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;

    /**
     * The registry's pixieHouse passes properties already carrying this block's id; the default
     * state faces north until placement sets the real side.
     */
    public BlockPixieHouse(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * FACING has to be added here, or setting it in the constructor and in placement would fail
     * for an unknown property.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The door faces the player who places it.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    /**
     * Called for each placed house, so every house owns a separate block entity built from its
     * position and state.
     */
    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new TileEntityPixieHouse(pos, state);
    }
}
