// Stand-in for Minecraft's LookAtPlayerGoal (host API, plain; not the real game).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Looking about is not simulated: this goal never runs. */
public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAt, float distance) {
    }

    @Override
    public boolean canUse() {
        return false;
    }
}
