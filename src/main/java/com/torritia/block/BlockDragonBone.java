/*
 * Axis-rotatable dragon-proof bone block with high hardness (30) and blast resistance (500), which
 * only drops with the correct tool.
 */
package com.torritia.block;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public class BlockDragonBone extends RotatedPillarBlock implements IDragonProof {

    public BlockDragonBone() {
        super(IafBlockRegistry.props()
                .mapColor(MapColor.STONE)
                .sound(SoundType.WOOD)
                .strength(30f, 500f)
                .requiresCorrectToolForDrops());
    }
}
