// Stand-in for Minecraft's NearestAttackableTargetGoal (host API, plain; not the real game).
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Targets the nearest living entity of the class within the follow range when the mob has none. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;

    /**
     * mustSee is ignored; when set, the game skips unseen targets.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // The game also starts only on random ticks; this stub tries every tick.
        return mob.getTarget() == null && nearest() != null;
    }

    @Override
    public boolean canContinueToUse() {
        return false;
    }

    @Override
    public void start() {
        mob.setTarget(nearest());
    }

    private T nearest() {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        T best = null;
        for (T candidate : mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range),
                e -> e != mob && e.isAlive() && !(e instanceof Player p && (p.isCreative() || p.isSpectator())))) {
            if (best == null || mob.distanceToSqr(candidate) < mob.distanceToSqr(best)) best = candidate;
        }
        return best;
    }
}
