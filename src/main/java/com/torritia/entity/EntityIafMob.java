/*
 * Gives harmless pathfinding creatures a minimal behaviour: 20 health, 0.25 speed, and goals to
 * float, wander on land and look around. Floating outranks wandering, and watching a player within
 * 8 blocks outranks random looking. It has no target goals, so it never picks a target to attack.
 */
package com.torritia.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** A plain living creature that strolls and looks about: the registered kinds without a class of their own. */
public class EntityIafMob extends PathfinderMob {

    public EntityIafMob(EntityType<? extends EntityIafMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder bakeAttributes() {
        // Builds on plain mob attributes and sets only health and speed.
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20D).add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    @Override
    protected void registerGoals() {
        // Priority 0 keeps it afloat in water before any other goal runs.
        goalSelector.addGoal(0, new FloatGoal(this));
        // It avoids water while wandering, and the float goal keeps it up if it ends up there
        // anyway.
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8F));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }
}
