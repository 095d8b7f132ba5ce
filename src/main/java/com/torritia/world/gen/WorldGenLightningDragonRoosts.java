/*
 * Supplies the lightning variant of the shared roost builder: the lightning dragon to home, plus
 * crackled blocks and copper for WorldGenDragonRoost.place to lay at each ground, stone and
 * treasure spot.
 */
package com.torritia.world.gen;

import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.IafEntityRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/** A lightning dragon's roost: crackled ground and stone around a heap of treasure. */
public class WorldGenLightningDragonRoosts extends WorldGenDragonRoost {

    /** The configuration is unused; callers pass null. */
    public WorldGenLightningDragonRoosts(Object config) {}

    @Override
    protected EntityType<? extends EntityDragonBase> dragon() {
        // Passed to DragonNests.spawnNest at the roost centre.
        return IafEntityRegistry.LIGHTNING_DRAGON;
    }

    @Override
    protected Block ground(float n) {
        // With n from nextFloat, 0.3 gives crackled grass, 0.7 crackled dirt and 0.9 crackled
        // gravel, a split of 60, 25 and 15 percent.
        return n < 0.6F ? IafBlockRegistry.CRACKLED_GRASS : n < 0.85F ? IafBlockRegistry.CRACKLED_DIRT : IafBlockRegistry.CRACKLED_GRAVEL;
    }

    @Override
    protected Block stone(float n) {
        // Two variants only: 70 percent crackled stone and 30 crackled cobblestone.
        return n < 0.7F ? IafBlockRegistry.CRACKLED_STONE : IafBlockRegistry.CRACKLED_COBBLESTONE;
    }

    @Override
    protected Block pile() {
        // place sets BlockGoldPile.LAYERS on this state, so the block needs that property.
        return IafBlockRegistry.COPPER_PILE;
    }
}
