// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (host API, plain; not the real game).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** Strolling needs path finding, which the stand-in does not do: this goal never runs. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
