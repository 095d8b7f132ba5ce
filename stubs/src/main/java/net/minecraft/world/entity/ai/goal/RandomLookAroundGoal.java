// Stand-in for Minecraft's RandomLookAroundGoal (host API, plain; not the real game).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

/** Looking about is not simulated: this goal never runs. */
public class RandomLookAroundGoal extends Goal {
    public RandomLookAroundGoal(Mob mob) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
