/*
 * Makes a lair boss that stays in place: persistent, with high health, full knockback resistance
 * and a short 24-block follow range. Its goals attack and look about but include no stroll and no
 * float goal, so between fights it stays where it is. For targeting, it first answers whoever hurt
 * it, then the nearest visible player.
 */
package com.torritia.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The many-headed hydra of the swamp caves. It keeps to its lair: it fights but never strolls. */
public class EntityHydra extends Monster {

    public EntityHydra(EntityType<? extends EntityHydra> type, Level level) {
        super(type, level);
        // Persistence keeps the hydra from despawning when players are far away.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder bakeAttributes() {
        // A knockback resistance of 1 means hits do not push it out of its lair.
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 250D)
                .add(Attributes.ATTACK_DAMAGE, 6D)
                .add(Attributes.MOVEMENT_SPEED, 0.2D)
                .add(Attributes.ARMOR, 4D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1D)
                .add(Attributes.FOLLOW_RANGE, 24D);
    }

    @Override
    protected void registerGoals() {
        // With true, it keeps chasing a target that is out of sight.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 12F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // With true, only a player it can see is picked.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }
}
