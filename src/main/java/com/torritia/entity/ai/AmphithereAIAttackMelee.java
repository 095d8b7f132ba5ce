/*
 * Moves one amphithere toward its target and strikes when in reach. canUse plans a path or accepts
 * a target already in reach, start begins moving, and tick keeps aiming, re-paths on a throttled
 * schedule and calls checkAndPerformAttack. Hits are spaced by the attackTick cooldown. stop drops
 * the target only if it is a creative or spectator player.
 */
package com.torritia.entity.ai;

import com.torritia.entity.EntityAmphithere;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.pathfinder.Path;

// Melee attack goal for amphitheres; when flying, steers straight toward the target instead of pathing.
public class AmphithereAIAttackMelee extends Goal {
    protected EntityAmphithere attacker;
    /**
     * Ticks left before another hit; set to 20 on each strike and counted down once per tick.
     */
    protected int attackTick;
    double speedTowardsTarget;
    boolean longMemory;
    Path path;
    /**
     * Ticks until the next repath attempt; reset to 0 in start so the first tick may repath at
     * once.
     */
    private int delayCounter;
    /**
     * Target position used for the last repath; all three at zero count as none stored yet and
     * force a repath.
     */
    private double targetX;
    private double targetY;
    private double targetZ;
    private final boolean canPenalize = false;
    private int failedPathFindingPenalty = 0;

    public AmphithereAIAttackMelee(EntityAmphithere amphithere, double speedIn, boolean useLongMemory) {
        this.attacker = amphithere;
        this.speedTowardsTarget = speedIn;
        this.longMemory = useLongMemory;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.TARGET));
    }

    public boolean canUse() {
        LivingEntity target = attacker.getTarget();
        if (!attacker.canMove()) {
            return false;
        } else if (target == null) {
            return false;
        } else if (!target.isAlive()) {
            return false;
        } else {
            // The path computed here is what start hands to the navigator for ground movement.
            path = this.attacker.getNavigation().createPath(target, 0);
            if (path != null) {
                return true;
            } else {
                // With no path, the goal still starts if the target is already within reach,
                // measured to its feet.
                return getAttackReachSqr(target) >= this.attacker.distanceToSqr(target.getX(), target.getBoundingBox().minY, target.getZ());
            }
        }
    }

    public boolean canContinueToUse() {
        LivingEntity living = attacker.getTarget();
        if (living == null) {
            return false;
        } else if (!living.isAlive()) {
            return false;
        } else if (!longMemory) {
            return !this.attacker.getNavigation().isDone();
        } else if (!this.attacker.isWithinHome(living.blockPosition())) {
            return false;
        } else return !(living instanceof Player) || !living.isSpectator() && !((Player) living).isCreative();
    }

    public void start() {
        if (attacker.isFlying()) {
            attacker.getMoveControl().setWantedPosition(targetX, targetY, targetZ, 0.1f);
        } else {
            this.attacker.getNavigation().moveTo(path, this.speedTowardsTarget);
        }
        this.delayCounter = 0;
    }

    public void stop() {
        LivingEntity target = attacker.getTarget();
        if (target instanceof Player && (target.isSpectator() || ((Player) target).isCreative())) {
            this.attacker.setTarget(null);
        }
        this.attacker.getNavigation().stop();
    }

    public void tick() {
        LivingEntity target = this.attacker.getTarget();
        if (attacker.isFlying()) {
            this.attacker.getMoveControl().setWantedPosition(target.getX(), target.getY() + target.getEyeHeight(), target.getZ(), 0.1);
        }
        this.attacker.getLookControl().setLookAt(target, 30.0F, 30.0F);
        double distSqr = this.attacker.distanceToSqr(target.getX(), target.getBoundingBox().minY, target.getZ());
        --this.delayCounter;
        // Repath only when the target is in sight or long memory is on, the delay has run out, and
        // either no position is stored yet, the target has moved at least one block from it, or a
        // 5% roll passes.
        if ((this.longMemory || this.attacker.getSensing().hasLineOfSight(target)) && this.delayCounter <= 0 && (targetX == 0.0D && targetY == 0.0D && targetZ == 0.0D ||
                target.distanceToSqr(targetX, targetY, targetZ) >= 1.0D || this.attacker.getRandom().nextFloat() < 0.05F)) {
            this.targetX = target.getX();
            this.targetY = target.getBoundingBox().minY;
            this.targetZ = target.getZ();
            // Next delay is 4 to 10 ticks, plus 10 beyond 32 blocks (1024 squared) or 5 beyond 16
            // blocks (256 squared), plus 15 if no path was found; a target 20 blocks away (400
            // squared) waits 9 to 15 ticks.
            this.delayCounter = 4 + this.attacker.getRandom().nextInt(7);
            if (distSqr > 1024.0D) {
                this.delayCounter += 10;
            } else if (distSqr > 256.0D) {
                this.delayCounter += 5;
            }
            if (!this.attacker.getNavigation().moveTo(target, this.speedTowardsTarget)) {
                this.delayCounter += 15;
            }
        }
        this.attackTick = Math.max(this.attackTick - 1, 0);
        this.checkAndPerformAttack(target, distSqr);
    }

    protected void checkAndPerformAttack(LivingEntity enemy, double distToEnemySqr) {
        double reachSqr = getAttackReachSqr(enemy);
        // Strikes only when the squared distance to the target's feet is within reach and the
        // cooldown has run down, then rearms it for 20 ticks, about one hit per second.
        if (distToEnemySqr <= reachSqr && this.attackTick <= 0) {
            this.attackTick = 20;
            attacker.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
            attacker.doHurtTarget((ServerLevel) attacker.level(), enemy);
        }
    }

    protected double getAttackReachSqr(LivingEntity attackTarget) {
        // Squared reach is twice the attacker's width squared plus the target's width unsquared;
        // attacker width 1.0 and target width 0.6 give 4.6, about 2.1 blocks.
        return (attacker.getBbWidth() * 2.0F) * (attacker.getBbWidth() * 2.0F) + attackTarget.getBbWidth();
    }
}
