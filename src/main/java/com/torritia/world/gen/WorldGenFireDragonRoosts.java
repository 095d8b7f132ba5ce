/*
 * Supplies the fire variant of the shared roost builder: WorldGenDragonRoost.place asks it for the
 * dragon to home, and for a block at each ground, stone and treasure spot it fills.
 */
package com.torritia.world.gen;

import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.IafEntityRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A fire dragon's roost: charred ground and stone around a heap of treasure. */
public class WorldGenFireDragonRoosts extends WorldGenDragonRoost {

    /** The configuration is unused; callers pass null. */
    public WorldGenFireDragonRoosts(Object config) {}

    @Override
    protected EntityType<? extends EntityDragonBase> dragon() {
        // Passed to DragonNests.spawnNest at the roost centre.
        return IafEntityRegistry.FIRE_DRAGON;
    }

    @Override
    protected Block ground(float n) {
        // With n from nextFloat, 0.3 gives charred grass, 0.7 charred dirt and 0.9 ash, a split of
        // 60, 25 and 15 percent.
        return n < 0.6F ? IafBlockRegistry.CHARRED_GRASS : n < 0.85F ? IafBlockRegistry.CHARRED_DIRT : IafBlockRegistry.ASH;
    }

    @Override
    protected Block stone(float n) {
        // 60 percent charred stone, 30 charred cobblestone and 10 basalt.
        return n < 0.6F ? IafBlockRegistry.CHARRED_STONE : n < 0.9F ? IafBlockRegistry.CHARRED_COBBLESTONE : Blocks.BASALT;
    }

    @Override
    protected Block pile() {
        // place sets BlockGoldPile.LAYERS on this block's state, so any pile returned here needs
        // that property.
        return IafBlockRegistry.GOLD_PILE;
    }
}
