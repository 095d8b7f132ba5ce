/*
 * Makes a tameable mount for the ground. A rabbit's foot used on a wild one is spent and tames it
 * one time in three, and the success or failure event is broadcast either way. The owner's
 * empty-hand click toggles sitting while sneaking; otherwise it stands the hippogryph up and
 * mounts it. Once it is tame with a player aboard, that player steers: each ridden tick turns it
 * to the rider's facing, and the input and speed come from the rider's keys and the movement speed
 * attribute. It never breeds: no item counts as food and no offspring is made.
 */
package com.torritia.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Half eagle, half horse. A rabbit's foot may win a wild one over; its owner rides it, and a
 * sneaking owner orders it to sit or stand.
 */
public class EntityHippogryph extends TamableAnimal {

    public EntityHippogryph(EntityType<? extends EntityHippogryph> type, Level level) {
        super(type, level);
    }

    /**
     * It uses plain mob attributes rather than monster ones; the speed of 0.3 also sets how fast
     * it goes when ridden.
     */
    public static AttributeSupplier.Builder bakeAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40D)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.ATTACK_DAMAGE, 5D)
                .add(Attributes.FOLLOW_RANGE, 32D);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Sitting outranks attacking and following, so a hippogryph ordered to sit stays put.
        goalSelector.addGoal(1, new SitWhenOrderedToGoal(this));
        // With true, it keeps chasing a target out of sight, at 1.2 times its speed.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2D, true));
        // It starts following once the owner is more than 10 blocks away and stops within 2.
        goalSelector.addGoal(3, new FollowOwnerGoal(this, 1.0D, 10F, 2F));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8F));
        // It only strikes back at whatever hurt it; it seeks no target of its own.
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!isTame() && stack.is(Items.RABBIT_FOOT)) {
            // Taming is decided on the server only; the client still returns SUCCESS for the same
            // click.
            if (!level().isClientSide()) {
                // The foot is used up whether or not the taming works.
                stack.consume(1, player);
                // One try in three, as with a wolf and its bone.
                if (random.nextInt(3) == 0) {
                    setTame(true, true);
                    setOwner(player);
                    // On clients, event 7 plays the taming hearts and event 6 the smoke of a
                    // failed try.
                    level().broadcastEntityEvent(this, (byte) 7);
                } else {
                    level().broadcastEntityEvent(this, (byte) 6);
                }
            }
            return InteractionResult.SUCCESS;
        }
        // Reached only by the owner with an empty hand; anyone else, or a held item, falls through
        // to the parent.
        if (isOwnedBy(player) && stack.isEmpty()) {
            if (!level().isClientSide()) {
                if (player.isShiftKeyDown()) {
                    // Both the order and the pose are set, so the sit goal and the drawn pose
                    // agree.
                    setOrderedToSit(!isOrderedToSit());
                    setInSittingPose(isOrderedToSit());
                } else if (!isVehicle()) {
                    setOrderedToSit(false);
                    setInSittingPose(false);
                    player.startRiding(this, false, true);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    // region riding

    @Override
    public @Nullable LivingEntity getControllingPassenger() {
        // Only a player in the first seat of a tame hippogryph steers it; otherwise nobody
        // controls it.
        return isTame() && getFirstPassenger() instanceof Player rider ? rider : null;
    }

    @Override
    protected void tickRidden(Player rider, Vec3 input) {
        super.tickRidden(rider, input);
        // It turns with the rider and pitches half as far, and body and head follow the yaw.
        setYRot(rider.getYRot());
        setXRot(rider.getXRot() * 0.5F);
        yBodyRot = getYRot();
        yHeadRot = getYRot();
    }

    @Override
    protected Vec3 getRiddenInput(Player rider, Vec3 input) {
        // Backwards at a quarter of the speed.
        float forward = rider.zza <= 0F ? rider.zza * 0.25F : rider.zza;
        // Strafing is halved and backing up is quartered: a backward input of -1 becomes -0.25,
        // while forward 1 stays 1.
        return new Vec3(rider.xxa * 0.5F, 0, forward);
    }

    @Override
    protected float getRiddenSpeed(Player rider) {
        // Ridden speed is the movement speed attribute, so any change to it carries over to
        // riding.
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    // endregion

    @Override
    public boolean isFood(ItemStack stack) {
        // With no food, the parent's feeding and breeding paths never start.
        return false;
    }

    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }
}
