/*
 * Ground navigation for the death worm that floats in water and also allows path updates whenever
 * the worm is in sand, even where the ground navigator alone refuses.
 */
package com.torritia.pathfinding;

import com.torritia.entity.EntityDeathWorm;

import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;

public class PathNavigateDeathWormLand extends GroundPathNavigation {
    private final EntityDeathWorm worm;

    public PathNavigateDeathWormLand(final EntityDeathWorm worm, final Level level) {
        super(worm, level);
        this.worm = worm;
        this.setCanFloat(true);
    }

    @Override
    protected boolean canUpdatePath() {
        return super.canUpdatePath() || this.worm.isInSand();
    }
}
