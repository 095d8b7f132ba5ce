package com.torritia.pathfinding.raycoms;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;

/**
 * Base of the advanced navigators: ground navigation whose progress is checked by an
 * {@link IStuckHandler} every tick.
 */
public abstract class AbstractAdvancedPathNavigate extends GroundPathNavigation {
    protected final IStuckHandler stuckHandler;

    protected AbstractAdvancedPathNavigate(final Mob entity, final Level level, final IStuckHandler stuckHandler) {
        super(entity, level);
        this.stuckHandler = stuckHandler;
    }

    @Override
    public void tick() {
        super.tick();
        stuckHandler.checkStuck(this);
    }
}
