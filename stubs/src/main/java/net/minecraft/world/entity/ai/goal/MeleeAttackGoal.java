// Stand-in for Minecraft's MeleeAttackGoal (host API, plain; not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Heads for a living target and strikes it once every 20 ticks while it is within reach. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity target = mob.getTarget();
        return target != null && target.isAlive();
    }

    @Override
    public void tick() {
        LivingEntity target = mob.getTarget();
        if (target == null) return;
        mob.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), speed);
        cooldown = Math.max(0, cooldown - 1);
        double reach = mob.getBbWidth() * 2.0 * mob.getBbWidth() * 2.0 + target.getBbWidth();
        if (cooldown == 0 && mob.distanceToSqr(target) <= reach && mob.level() instanceof ServerLevel level) {
            cooldown = 20;
            mob.doHurtTarget(level, target);
        }
    }
}
