// Stand-in for Minecraft's FollowOwnerGoal (host API, plain; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** Heads for the owner while it is farther than the start distance, until within the stop distance. */
public class FollowOwnerGoal extends Goal {
    private final TamableAnimal mob;
    private final double speed;
    private final float startDistance;
    private final float stopDistance;

    public FollowOwnerGoal(TamableAnimal mob, double speed, float startDistance, float stopDistance) {
        this.mob = mob;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = mob.getOwner();
        return owner != null && !mob.isOrderedToSit() && mob.distanceToSqr(owner) > startDistance * startDistance;
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity owner = mob.getOwner();
        return owner != null && !mob.isOrderedToSit() && mob.distanceToSqr(owner) > stopDistance * stopDistance;
    }

    @Override
    public void tick() {
        LivingEntity owner = mob.getOwner();
        if (owner != null) mob.getMoveControl().setWantedPosition(owner.getX(), owner.getY(), owner.getZ(), speed);
    }
}
