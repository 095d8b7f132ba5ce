/*
 * Falling block built from a map color, hardness, resistance and sound. The five-argument
 * constructor adds friction 0.98F. Its codec always returns this same instance, and its dust color
 * is fixed.
 */
package com.torritia.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class BlockFallingGeneric extends FallingBlock {
    public Item itemBlock;

    public BlockFallingGeneric(MapColor materialIn, float hard, float res, SoundType sound) {
        super(IafBlockRegistry.props().mapColor(materialIn).sound(sound).strength(hard, res));
    }

    public BlockFallingGeneric(MapColor materialIn, float hard, float res, SoundType sound, boolean newSlipperiness) {
        super(IafBlockRegistry.props().mapColor(materialIn).sound(sound).strength(hard, res).friction(0.98F));
    }

    @Override
    protected MapCodec<? extends FallingBlock> codec() {
        // MapCodec.unit always decodes to this very block instance and encodes no fields.
        return MapCodec.unit(this);
    }

    public int getDustColor(BlockState blkst, BlockGetter level, BlockPos pos) {
        // Returns the same packed color for every state and position.
        return -8356741;
    }
}
