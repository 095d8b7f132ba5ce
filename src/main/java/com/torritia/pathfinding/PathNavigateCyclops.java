/*
 * Ground navigation built only for the cyclops entity, set at construction never to open doors and
 * to let its paths float through water.
 */
package com.torritia.pathfinding;

import com.torritia.entity.EntityCyclops;

import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;

public class PathNavigateCyclops extends GroundPathNavigation {
    public PathNavigateCyclops(final EntityCyclops entitylivingIn, final Level worldIn) {
        super(entitylivingIn, worldIn);
        this.setCanOpenDoors(false);
        this.setCanFloat(true);
    }
}
