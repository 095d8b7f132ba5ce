/*
 * Stone ore that needs the correct tool for drops and whose experience drop depends on hardness.
 */
package com.torritia.block;

import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.material.MapColor;

public class BlockIafOre extends DropExperienceBlock {
    public Item itemBlock;

    public BlockIafOre(int toollevel, float hard, float res) {
        // Hardness 4 or more drops 3 to 7 experience, inclusive; hardness 3.5 drops none.
        super(
                hard >= 4 ? UniformInt.of(3, 7) : ConstantInt.of(0),
                IafBlockRegistry.props()
                        .mapColor(MapColor.STONE)
                        .strength(hard, res)
                        .requiresCorrectToolForDrops()
        );
    }
}
