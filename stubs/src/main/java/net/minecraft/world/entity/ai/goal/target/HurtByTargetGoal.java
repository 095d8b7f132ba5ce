// Stand-in for Minecraft's HurtByTargetGoal (host API, plain; not the real game).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** Targets whatever last hurt the mob; with alerting on, nearby mobs of the given kinds join in. */
public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final Class<?>[] toIgnoreDamage;
    private Class<?>[] toAlert;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        this.mob = mob;
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    public HurtByTargetGoal setAlertOthers(Class<?>... toAlert) {
        this.toAlert = toAlert;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || !attacker.isAlive() || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> ignored : toIgnoreDamage) {
            if (ignored.isInstance(attacker)) return false;
        }
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        // Ends next tick; the game would clear the target on stop, here it stays.
        return false;
    }

    @Override
    public void start() {
        LivingEntity attacker = mob.getLastHurtByMob();
        timestamp = mob.getLastHurtByMobTimestamp();
        mob.setTarget(attacker);
        if (toAlert == null) return;
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        for (Mob other : mob.level().getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(range, 10.0, range))) {
            if (other == mob || other.getTarget() != null) continue;
            // The game alerts only this mob's class, skipping the given classes; this stub alerts
            // the given classes.
            for (Class<?> kind : toAlert.length == 0 ? new Class<?>[]{mob.getClass()} : toAlert) {
                if (kind.isInstance(other)) {
                    other.setTarget(attacker);
                    break;
                }
            }
        }
    }
}
