/*
 * Sets up the shared base for Dread soldiers: monster attributes with moderate health and speed,
 * and goals for melee combat on the ground. When goals need the same control, the lower priority
 * number wins, so floating comes first and attacking next, while strolling and looking about only
 * fill idle time. For targeting, it first answers whoever hurt it and then picks the nearest
 * player. Subclasses that start from this bakeAttributes keep these numbers unless they add their
 * own.
 */
package com.torritia.entity;

import com.torritia.entity.util.IDreadMob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A soldier of the Dread: walks its ground, hunts players on sight and calls its kin when hurt.
 * The thrall, ghoul, lich, beast and scuttler are of this kind; knights and the queen build on it.
 */
public class EntityDreadMob extends Monster implements IDreadMob {

    public EntityDreadMob(EntityType<? extends EntityDreadMob> type, Level level) {
        super(type, level);
    }

    /**
     * The follow range of 32 bounds how far the nearest-player target goal searches.
     */
    public static AttributeSupplier.Builder bakeAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 20D)
                .add(Attributes.ATTACK_DAMAGE, 4D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.ARMOR, 2D)
                .add(Attributes.FOLLOW_RANGE, 32D);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // With false, the chase does not carry on once the target is out of sight.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, false));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        // setAlertOthers rallies nearby EntityDreadMob instances, subclasses included, against the
        // attacker.
        targetSelector.addGoal(1, new HurtByTargetGoal(this, EntityDreadMob.class).setAlertOthers());
        // With true, only players it can see are chosen.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
