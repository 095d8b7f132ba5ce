/*
 * Makes a hovering monster that passes through walls and is driven by one custom goal. The
 * constructor fits a flight move control and turns gravity off, and tick clears collision only
 * around the parent tick, so movement goes through blocks. Haunt always runs: it steers toward the
 * current target and strikes every 20 ticks within reach, or, with no living target, now and then
 * picks a nearby point to drift to. The two target goals supply that target. The look index is
 * synced, kept in 0..2 and saved as Color.
 */
package com.torritia.entity;

import java.util.EnumSet;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** A floating ghost that drifts through walls and at the living. Its colour picks its look. */
public class EntityGhost extends Monster {

    /**
     * Synced so that clients can choose the texture for the look.
     */
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(EntityGhost.class, EntityDataSerializers.INT);
    /** Number of ghost looks. */
    private static final int COLORS = 3;

    public EntityGhost(EntityType<? extends EntityGhost> type, Level level) {
        super(type, level);
        this.moveControl = new IafFlightControl(this, () -> true, () -> false);
        // Without gravity the ghost holds its height between move targets instead of falling.
        setNoGravity(true);
    }

    /**
     * The speed is slow at 0.15 but the follow range is 64 blocks, so targets are noticed from far
     * off and approached slowly.
     */
    public static AttributeSupplier.Builder bakeAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 30D)
                .add(Attributes.ATTACK_DAMAGE, 3D)
                .add(Attributes.MOVEMENT_SPEED, 0.15D)
                .add(Attributes.FOLLOW_RANGE, 64D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(COLOR, 0);
    }

    @Override
    protected void registerGoals() {
        // The only movement goal, so nothing competes with it for the body.
        goalSelector.addGoal(1, new Haunt(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // With false, players are picked without a line-of-sight check, which suits a mob that
        // passes through walls.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    public int getColor() {
        return entityData.get(COLOR);
    }

    public void setColor(int color) {
        // floorMod wraps any value, negatives too, into 0..2: 4 becomes 1 and -1 becomes 2.
        entityData.set(COLOR, Math.floorMod(color, COLORS));
    }

    @Override
    public void tick() {
        // Walls do not hold a ghost.
        noPhysics = true;
        // Collision is off only while the parent tick moves the ghost; it is set back afterwards
        // so the flag reads false at all other times.
        super.tick();
        noPhysics = false;
    }

    @Override
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        // The look is rolled before the parent runs, and a saved Color replaces it when the ghost
        // is loaded.
        setColor(random.nextInt(COLORS));
        return super.finalizeSpawn(level, difficulty, reason, data);
    }

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        setColor(in.getIntOr("Color", 0));
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Color", getColor());
    }

    /** Drifts straight at its target and strikes once a second within reach; idle, it hovers about. */
    static class Haunt extends Goal {

        private final EntityGhost ghost;
        private int cooldown;

        Haunt(EntityGhost ghost) {
            this.ghost = ghost;
            // MOVE and LOOK keep other goals off those controls while Haunt runs, which is all the
            // time.
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            // It is always usable, so the goal never stops and covers both idling and hunting.
            return true;
        }

        /**
         * Ticking every game tick makes the cooldown drop by one per tick, so 20 means one second.
         */
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            // Counts down to zero and stays there.
            cooldown = Math.max(0, cooldown - 1);
            LivingEntity target = ghost.getTarget();
            if (target == null || !target.isAlive()) {
                // A new wander point is chosen only when no destination is pending, and then about
                // once in 40 ticks.
                if (!ghost.getMoveControl().hasWanted() && ghost.getRandom().nextInt(40) == 0) {
                    // Offsets span ±5 blocks sideways and ±2 up or down, flown at speed 0.4; a
                    // roll of 0.9 on x gives +4 blocks.
                    ghost.getMoveControl().setWantedPosition(ghost.getX() + (ghost.getRandom().nextDouble() - 0.5) * 10,
                            ghost.getY() + (ghost.getRandom().nextDouble() - 0.5) * 4,
                            ghost.getZ() + (ghost.getRandom().nextDouble() - 0.5) * 10, 0.4D);
                }
                return;
            }
            ghost.getLookControl().setLookAt(target, 30F, 30F);
            // Aims at the target's mid-height and is set again each tick, so the chase follows a
            // moving target.
            ghost.getMoveControl().setWantedPosition(target.getX(), target.getY(0.5), target.getZ(), 1.0D);
            // The squared distance is compared with 6.25, which means within 2.5 blocks, with no
            // square root needed.
            if (cooldown == 0 && ghost.distanceToSqr(target) < 2.5 * 2.5) {
                cooldown = 20;
                // Goals tick only on the server, so the level here is a ServerLevel.
                ghost.doHurtTarget((ServerLevel) ghost.level(), target);
            }
        }
    }
}
