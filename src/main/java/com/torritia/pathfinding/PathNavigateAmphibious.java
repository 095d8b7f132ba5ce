/*
 * Amphibious path navigation for any pathfinder mob, with floating turned on at construction so
 * its paths can float through water.
 */
package com.torritia.pathfinding;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.AmphibiousPathNavigation;
import net.minecraft.world.level.Level;

public class PathNavigateAmphibious extends AmphibiousPathNavigation {

    public PathNavigateAmphibious(final PathfinderMob entity, final Level level) {
        super(entity, level);
        this.setCanFloat(true);
    }

}
