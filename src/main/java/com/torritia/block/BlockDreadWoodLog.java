/*
 * Axis-rotatable dread wood log, both dragon-proof and dread-marked, that is easy to mine
 * (hardness 2) but has 10,000 blast resistance.
 */
package com.torritia.block;

import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public class BlockDreadWoodLog extends RotatedPillarBlock implements IDragonProof, IDreadBlock {

    public BlockDreadWoodLog() {
        super(IafBlockRegistry.props()
                .mapColor(MapColor.WOOD)
                .strength(2f, 10_000f)
                .sound(SoundType.WOOD));
    }
}
