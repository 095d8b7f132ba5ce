/*
 * Tamable flying pixie whose colour index, synced and kept in 0..4, picks both its dust colour
 * and, through PixieElement, the effect it gives its owner. It flies through IafFlightControl with
 * gravity off; FollowOwner and Wander set wanted positions, and the slowSpeed flag they set tells
 * the control to push less. Every 20 ticks the server discards a bonded pixie whose token differs
 * from its owner's PixieBonding token, and refreshes the owner's effect for a tame, unbonded pixie
 * within 16 blocks. An oracle pixie counts its ticks on the server until DragonSkies.waveDelay
 * passes, then vanishes.
 */
package com.torritia.entity;

import com.torritia.event.DragonSkies;
import com.torritia.misc.IafSoundRegistry;
import com.torritia.pixie.PixieBonding;
import com.torritia.pixie.PixieElement;

import java.util.EnumSet;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A pixie of one of five colours. Wild ones flit about; a cake tames one, and a tamed pixie
 * follows its owner, sits on order and lends the owner its element's effect. A bonded pixie
 * shares its hits with its owner through {@link PixieBonding}.
 */
public class EntityPixie extends TamableAnimal {

    /** Dust colour of each pixie colour, RGB 0..1. */
    public static final float[][] PARTICLE_RGB = {
            {1.00F, 0.35F, 0.75F},
            {0.60F, 0.35F, 1.00F},
            {0.35F, 0.75F, 1.00F},
            {0.45F, 1.00F, 0.45F},
            {1.00F, 0.90F, 0.35F}};

    /**
     * Synced so the client tick can pick the dust colour; every write goes through setColor, so it
     * stays in 0..4.
     */
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.defineId(EntityPixie.class, EntityDataSerializers.INT);

    /** The owner's bond token at the time this pixie was bonded or summoned. */
    public long bondToken;
    /** Ticks since an oracle pixie came; negative for every other pixie. */
    public int oracleTicks = -1;
    /** Set by the steering AI near its goal: the flight control pushes less. */
    boolean slowSpeed;

    /**
     * Server-side and not synced; saved under Bonded.
     */
    private boolean bonded;
    /**
     * Blocks every damage source except those tagged to bypass invulnerability; saved, and a load
     * without the key keeps the current value.
     */
    private boolean permanentlyInvulnerable;

    public EntityPixie(EntityType<? extends EntityPixie> type, Level level) {
        super(type, level);
        // The first supplier is constantly true; the second reads slowSpeed each time it is asked,
        // so the goals can change the flag without touching the control.
        this.moveControl = new IafFlightControl(this, () -> true, () -> slowSpeed);
        setNoGravity(true);
    }

    public static AttributeSupplier.Builder bakeAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 10D).add(Attributes.MOVEMENT_SPEED, 0.25D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(COLOR, 0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new SitWhenOrderedToGoal(this));
        goalSelector.addGoal(1, new FollowOwner(this));
        goalSelector.addGoal(2, new Wander(this));
        goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 6F));
    }

    // region state

    public int getColor() {
        return entityData.get(COLOR);
    }

    public void setColor(int color) {
        // floorMod wraps any int into 0..4, negatives included: 7 becomes 2 and -1 becomes 4, so
        // indexing PARTICLE_RGB never goes out of range.
        entityData.set(COLOR, Math.floorMod(color, PARTICLE_RGB.length));
    }

    public boolean isBonded() {
        return bonded;
    }

    public void setBonded(boolean bonded) {
        this.bonded = bonded;
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) {
        this.permanentlyInvulnerable = invulnerable;
    }

    /** Leaves the sitting pose. */
    public void standUp() {
        // Clears both the order and the pose; clearing only the order would leave the pixie in the
        // sitting pose.
        setOrderedToSit(false);
        setInSittingPose(false);
    }

    protected float[] dustColor() {
        // The base pixie reads the PARTICLE_RGB row for its synced colour; a subclass may override
        // this to tint its dust differently.
        return PARTICLE_RGB[getColor()];
    }

    /** Whether a tamed, unbonded pixie lends its owner its element's effect. */
    protected boolean givesOwnerEffect() {
        // Always true here; a subclass may return false to give no effect.
        return true;
    }

    // endregion

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            // Client only: a dust puff every third tick, scattered up to 0.2 blocks sideways and
            // 0.1 above the feet.
            if (tickCount % 3 == 0) {
                float[] rgb = dustColor();
                // Packs the 0..1 channels into 0xRRGGBB: the first row {1.00, 0.35, 0.75} gives
                // 255, 89 and 191.
                int color = (int) (rgb[0] * 255) << 16 | (int) (rgb[1] * 255) << 8 | (int) (rgb[2] * 255);
                level().addParticle(new DustParticleOptions(color, 0.6F),
                        getX() + (random.nextDouble() - 0.5) * 0.4, getY() + 0.1, getZ() + (random.nextDouble() - 0.5) * 0.4,
                        0, 0, 0);
            }
            // The client runs no oracle countdown; only the server counts the ticks and removes
            // the pixie.
            return;
        }
        // The oracle stays until its wave has come, then leaves in a puff.
        if (oracleTicks >= 0 && ++oracleTicks > DragonSkies.waveDelay) {
            ((ServerLevel) level()).sendParticles(ParticleTypes.END_ROD, getX(), getY() + 0.2, getZ(), 12, 0.2, 0.2, 0.2, 0.05);
            // Discarded rather than killed, so no death handling or drops take place.
            discard();
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // The bond check and the owner effect run once a second, every 20 ticks, rather than on
        // every tick.
        if (tickCount % 20 != 0) {
            return;
        }
        // A bonded pixie carrying an older token than its owner's is an outdated twin.
        if (isBonded() && getOwner() instanceof ServerPlayer owner && PixieBonding.get(owner).token != bondToken) {
            discard();
            return;
        }
        // Distance is compared squared: under 256 means within 16 blocks of the owner.
        if (isTame() && !isBonded() && givesOwnerEffect() && getOwner() instanceof Player owner && distanceToSqr(owner) < 16 * 16) {
            // 60 ticks outlasts the 20-tick refresh, so the effect holds while the pixie is near
            // and lapses at most three seconds after the owner leaves its range; it is ambient and
            // shows no particles.
            owner.addEffect(new MobEffectInstance(PixieElement.of(getColor()).effect, 60, 0, true, false));
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // A bonded pixie takes no harm itself; the bond carries the hit.
        if (isBonded() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // A hit the pixie is invulnerable to, for instance through permanentlyInvulnerable, is
            // not passed through the bond either.
            if (!isInvulnerableTo(level, source)) {
                PixieBonding.onBondedPixieHurt(this, level, source, amount);
            }
            // Returns false because the pixie itself took no damage, whatever the bond did with
            // the hit.
            return false;
        }
        // Bonded pixies still reach this line for damage that bypasses invulnerability.
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // && binds tighter than ||, so this reads as: permanent and not bypassing, or whatever the
        // parent says.
        return permanentlyInvulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || super.isInvulnerableTo(level, source);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // An oracle pixie, with oracleTicks at 0 or above, cannot be tamed; only a wild non-oracle
        // pixie offered a cake can.
        if (!isTame() && oracleTicks < 0 && isFood(stack)) {
            if (!level().isClientSide()) {
                // Done on the server only, so the cake is used once; the client also returns
                // SUCCESS so both sides treat the interaction as handled.
                stack.consume(1, player);
                setTame(true, true);
                setOwner(player);
                // Event 7 is the vanilla signal for a successful taming, which shows heart
                // particles on clients.
                level().broadcastEntityEvent(this, (byte) 7);
            }
            return InteractionResult.SUCCESS;
        }
        // An owner with an empty hand toggles sitting; the order and the pose flip together on the
        // server.
        if (isOwnedBy(player) && stack.isEmpty()) {
            if (!level().isClientSide()) {
                setOrderedToSit(!isOrderedToSit());
                setInSittingPose(isOrderedToSit());
            }
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /** A cake wins a wild pixie over. */
    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.CAKE);
    }

    @Override
    public @Nullable AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        // Pixies never breed, so no offspring is made.
        return null;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        return IafSoundRegistry.PIXIE_IDLE;
    }

    @Override
    protected @Nullable SoundEvent getHurtSound(DamageSource source) {
        return IafSoundRegistry.PIXIE_HURT;
    }

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Goes through setColor so that a stored value outside 0..4 is wrapped.
        setColor(in.getIntOr("Color", 0));
        bonded = in.getBooleanOr("Bonded", false);
        // Defaults to 0 when missing; a bonded pixie whose token differs from its owner's is
        // discarded at the next 20-tick check.
        bondToken = in.getLongOr("BondToken", 0L);
        // Defaults to -1 when absent, so a pixie saved without the key loads as a normal,
        // non-oracle pixie.
        oracleTicks = in.getIntOr("OracleTicks", -1);
        permanentlyInvulnerable = in.getBooleanOr("PermanentlyInvulnerable", permanentlyInvulnerable);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Color", getColor());
        out.putBoolean("Bonded", bonded);
        out.putLong("BondToken", bondToken);
        out.putInt("OracleTicks", oracleTicks);
        out.putBoolean("PermanentlyInvulnerable", permanentlyInvulnerable);
    }

    // region AI

    /** A tamed pixie that is not sitting keeps near its owner's head. */
    static class FollowOwner extends Goal {

        private final EntityPixie pixie;

        FollowOwner(EntityPixie pixie) {
            this.pixie = pixie;
            // With the MOVE flag, FollowOwner and Wander exclude each other, and FollowOwner, with
            // the lower priority number, wins.
            setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        /** Whether the pixie, tamed and not sitting, is more than {@code range} blocks from its living owner. */
        private boolean fartherFromOwnerThan(int range) {
            LivingEntity owner = pixie.getOwner();
            // Also needs the same level, so an owner in another dimension stops the goal.
            return pixie.isTame() && !pixie.isOrderedToSit() && owner != null && owner.isAlive()
                    && owner.level() == pixie.level() && pixie.distanceToSqr(owner) > range * range;
        }

        @Override
        public boolean canUse() {
            // Starts beyond 4 blocks but continues until within 2, so the pixie does not flicker
            // between following and not at one distance.
            return fartherFromOwnerThan(4);
        }

        @Override
        public boolean canContinueToUse() {
            return fartherFromOwnerThan(2);
        }

        @Override
        public void tick() {
            LivingEntity owner = pixie.getOwner();
            if (owner == null) {
                return;
            }
            // Left far behind: it blinks to the owner's shoulder.
            if (pixie.distanceToSqr(owner) > 24 * 24) {
                // Beyond 24 blocks, or 576 squared, the pixie is placed half a block above the
                // owner's eyes, keeping its yaw and levelling its pitch.
                pixie.snapTo(owner.getX(), owner.getEyeY() + 0.5, owner.getZ(), pixie.getYRot(), 0F);
                return;
            }
            // Within 3 blocks the flight control is told to push less, so the pixie eases in
            // toward its owner.
            pixie.slowSpeed = pixie.distanceToSqr(owner) < 3 * 3;
            // Follows at speed 1.0, twice the 0.5 that Wander uses.
            pixie.getMoveControl().setWantedPosition(owner.getX(), owner.getEyeY() + 0.5, owner.getZ(), 1.0);
        }
    }

    /** Now and then flits to a nearby spot; the oracle holds its place. */
    static class Wander extends Goal {

        private final EntityPixie pixie;

        Wander(EntityPixie pixie) {
            this.pixie = pixie;
            setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Starts only when no move is pending, and then on a 1 in 20 chance per check.
            return pixie.oracleTicks < 0 && !pixie.isOrderedToSit() && !pixie.getMoveControl().hasWanted()
                    && pixie.getRandom().nextInt(20) == 0;
        }

        @Override
        public boolean canContinueToUse() {
            // One-shot: start sets the target and the goal ends at once, leaving the flight
            // control to carry the pixie there.
            return false;
        }

        @Override
        public void start() {
            // Picks a point up to 6 blocks away on each horizontal axis and up to 3 blocks up or
            // down.
            double x = pixie.getX() + (pixie.getRandom().nextDouble() - 0.5) * 12;
            double y = pixie.getY() + (pixie.getRandom().nextDouble() - 0.5) * 6;
            double z = pixie.getZ() + (pixie.getRandom().nextDouble() - 0.5) * 12;
            // Clears any slow flag left by FollowOwner, so the wander flies with full push.
            pixie.slowSpeed = false;
            pixie.getMoveControl().setWantedPosition(x, y, z, 0.5);
        }
    }

    // endregion
}
