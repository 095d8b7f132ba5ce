/*
 * Defines a ground mob that takes to the air only while fighting. The server AI step lifts it into
 * flight once it has a living target. With no target it steers itself down until it lands, then
 * clears the flag. setFlying keeps the synced FLYING flag and gravity in step, and the save data
 * stores the flag so a loaded serpent resumes in the same mode.
 */
package com.torritia.entity;

import com.torritia.entity.ai.AmphithereAIAttackMelee;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The feathered jungle serpent. Left alone it walks; struck, it takes wing and dives at its
 * attacker, and lands again once the fight is over.
 */
public class EntityAmphithere extends PathfinderMob {

    /**
     * Written on the server and carried to clients through entity data; it starts false, so a new
     * serpent walks.
     */
    private static final EntityDataAccessor<Boolean> FLYING = SynchedEntityData.defineId(EntityAmphithere.class, EntityDataSerializers.BOOLEAN);

    public EntityAmphithere(EntityType<? extends EntityAmphithere> type, Level level) {
        super(type, level);
        // The move control gets isFlying as a method reference, not a copied value, so it can read
        // the current flag instead of the one at construction.
        this.moveControl = new IafFlightControl(this, this::isFlying, () -> false);
    }

    public static AttributeSupplier.Builder bakeAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30D)
                .add(Attributes.ATTACK_DAMAGE, 4D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 32D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(FLYING, false);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new AmphithereAIAttackMelee(this, 1.0D, true));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // This is the only target goal, so targets come from being hurt, and having a target is
        // what lifts the serpent into flight.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    public boolean isFlying() {
        return entityData.get(FLYING);
    }

    public void setFlying(boolean flying) {
        entityData.set(FLYING, flying);
        // Gravity changes together with the flag: a flying serpent is held up only by its move
        // control, and a walking one must fall normally.
        setNoGravity(flying);
    }

    /** Free to act: not carried by anything. */
    public boolean canMove() {
        return isAlive() && !isPassenger();
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        LivingEntity target = getTarget();
        boolean fighting = target != null && target.isAlive();
        if (fighting && !isFlying()) {
            setFlying(true);
        } else if (!fighting && isFlying()) {
            // Glide down and fold the wings on touching ground.
            if (onGround()) {
                setFlying(false);
            } else {
                // With gravity off it would just hang in the air, so each tick it is aimed two
                // blocks below itself at speed 0.6. From y 70 the goal is y 68, then lower again
                // next tick, until it touches ground and the branch above drops the flag.
                getMoveControl().setWantedPosition(getX(), getY() - 2, getZ(), 0.6D);
            }
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Goes through setFlying so a serpent saved mid-flight also loads with gravity off; a
        // missing key means walking.
        setFlying(in.getBooleanOr("Flying", false));
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("Flying", isFlying());
    }
}
