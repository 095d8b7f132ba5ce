// Stand-in for Minecraft's GroundPathNavigation (host API, plain; not the real game).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setCanOpenDoors(boolean canOpenDoors) {
        this.canOpenDoors = canOpenDoors;
    }

    public boolean canOpenDoors() {
        return canOpenDoors;
    }

    /** A walker follows its path from the ground, in water or riding. */
    @Override
    protected boolean canUpdatePath() {
        return mob.onGround() || mob.isInWater() || mob.isPassenger();
    }
}
