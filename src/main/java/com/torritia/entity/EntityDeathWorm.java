/*
 * Defines a small hostile desert mob that treats sand blocks as passable. While its feet block is
 * sand it turns gravity off and damps its vertical motion, drifting upward only toward a target
 * above it. It attacks players on sight or whatever hurt it.
 */
package com.torritia.entity;

import com.torritia.citadel.server.entity.collision.ICustomCollisions;
import com.torritia.pathfinding.PathNavigateDeathWormLand;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The desert worm. Sand does not stop it: it sinks in and swims there unseen, and rises toward
 * its prey.
 */
public class EntityDeathWorm extends Monster implements ICustomCollisions {

    public EntityDeathWorm(EntityType<? extends EntityDeathWorm> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder bakeAttributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 10D)
                .add(Attributes.ATTACK_DAMAGE, 3D)
                .add(Attributes.MOVEMENT_SPEED, 0.15D)
                .add(Attributes.FOLLOW_RANGE, 32D);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new PathNavigateDeathWormLand(this, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0D, true));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8F));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Whether the worm's body is inside sand. */
    public boolean isInSand() {
        // Only the block at its feet position counts, so a worm whose upper body alone is in sand
        // is treated as out of it.
        return level().getBlockState(blockPosition()).is(BlockTags.SAND);
    }

    @Override
    public boolean canPassThrough(BlockPos pos, BlockState state, VoxelShape shape) {
        // Answers true only for blocks in the sand tag.
        return state.is(BlockTags.SAND);
    }

    @Override
    public void aiStep() {
        // In sand it neither falls nor floats away; it climbs only toward prey above it.
        boolean inSand = isInSand();
        // Set on every tick, so gravity returns as soon as the feet block stops being sand.
        setNoGravity(inSand);
        if (inSand) {
            LivingEntity target = getTarget();
            double rise = target != null && target.getY() > getY() + 0.5 ? 0.06 : 0;
            Vec3 motion = getDeltaMovement();
            // Halving the vertical speed each tick and adding 0.06 settles at 0.12: from 0 it goes
            // 0.06, 0.09, 0.105. With no target higher than half a block above it, a speed of 0.2
            // decays to 0.1 and 0.05, toward stillness.
            setDeltaMovement(motion.x, motion.y * 0.5 + rise, motion.z);
        }
        // Runs after the adjustment so this tick's movement uses the damped velocity.
        super.aiStep();
    }
}
