/*
 * Supplies the ice variant of the shared roost builder: the ice dragon to home, plus frozen blocks
 * and silver for WorldGenDragonRoost.place to lay at each ground, stone and treasure spot.
 */
package com.torritia.world.gen;

import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.IafEntityRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** An ice dragon's roost: frozen ground and stone around a heap of treasure. */
public class WorldGenIceDragonRoosts extends WorldGenDragonRoost {

    /** The configuration is unused; callers pass null. */
    public WorldGenIceDragonRoosts(Object config) {}

    @Override
    protected EntityType<? extends EntityDragonBase> dragon() {
        // Passed to DragonNests.spawnNest at the roost centre.
        return IafEntityRegistry.ICE_DRAGON;
    }

    @Override
    protected Block ground(float n) {
        // With n from nextFloat, 0.3 gives frozen grass, 0.7 frozen dirt and 0.9 a snow block, a
        // split of 60, 25 and 15 percent.
        return n < 0.6F ? IafBlockRegistry.FROZEN_GRASS : n < 0.85F ? IafBlockRegistry.FROZEN_DIRT : Blocks.SNOW_BLOCK;
    }

    @Override
    protected Block stone(float n) {
        // 60 percent frozen stone, 30 frozen cobblestone and 10 packed ice.
        return n < 0.6F ? IafBlockRegistry.FROZEN_STONE : n < 0.9F ? IafBlockRegistry.FROZEN_COBBLESTONE : Blocks.PACKED_ICE;
    }

    @Override
    protected Block pile() {
        // place sets BlockGoldPile.LAYERS on this state, so the block needs that property.
        return IafBlockRegistry.SILVER_PILE;
    }
}
