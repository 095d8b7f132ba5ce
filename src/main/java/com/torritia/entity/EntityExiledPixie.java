package com.torritia.entity;

import com.torritia.misc.IafSoundRegistry;
import com.torritia.pixie.ExiledPixies;
import com.torritia.pixie.ExiledVariants;

import java.util.EnumSet;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

/**
 * A companion pixie bound to its owner. Unlike a cave pixie it does no
 * damage and cannot be hurt.
 * <p>
 * Always {@link #setPermanentlyInvulnerable}.
 * <p>
 * The ExiledPixies service steers it through the focus; the companion AI
 * eases there and holds.
 */
public class EntityExiledPixie extends EntityPixie {

    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(EntityExiledPixie.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> ANGRY = SynchedEntityData.defineId(EntityExiledPixie.class, EntityDataSerializers.BOOLEAN);

    private @Nullable Vec3 focus;
    private long focusUntil;
    /** True while the focus was placed by {@link #guide}; speaking takes
     *  precedence over such a focus. */
    private boolean focusGuides;
    private long speakUntil;

    public EntityExiledPixie(EntityType<? extends EntityExiledPixie> type, Level level) {
        super(type, level);
        setPermanentlyInvulnerable(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(VARIANT, 0);
        builder.define(ANGRY, false);
    }

    // region state

    public int getVariant() {
        return ExiledVariants.of(entityData.get(VARIANT));
    }

    public void setVariant(int id) {
        entityData.set(VARIANT, ExiledVariants.of(id));
    }

    public boolean isAngry() {
        return entityData.get(ANGRY);
    }

    public void setAngry(boolean angry) {
        entityData.set(ANGRY, angry);
        // The glow follows the anger state.
        setGlowingTag(angry);
    }

    /** Point the pixie at a spot and hold there for the given ticks; a null
     *  spot clears the focus. */
    public void focus(@Nullable Vec3 at, int ticks) {
        this.focus = at;
        // A cleared focus also zeroes its deadline.
        this.focusUntil = at == null ? 0 : level().getGameTime() + ticks;
        // A focus set here is not a guide, so later guide() calls leave it alone until it expires.
        this.focusGuides = false;
    }

    /** A guide ahead of the owner: replaces only another guide or an expired
     *  focus, and expires on its own. */
    public void guide(Vec3 at, int ticks) {
        // A guide only takes over when there is no focus, the current one is also a guide, or it
        // has expired, so a focus set through focus() is never replaced by a guide until its time
        // runs out.
        if (focus == null || focusGuides || level().getGameTime() > focusUntil) {
            this.focus = at;
            this.focusUntil = level().getGameTime() + ticks;
            this.focusGuides = true;
        }
    }

    /** Mark the pixie as speaking for the given ticks. */
    public void speak(int ticks) {
        speakUntil = level().getGameTime() + ticks;
    }

    public boolean speaking() {
        // Unlike the focus, speaking ends on the tick equal to speakUntil itself.
        return level().getGameTime() < speakUntil;
    }

    public @Nullable Vec3 focus() {
        // Expiry is lazy and inclusive: a focus is still returned on the tick equal to focusUntil
        // and cleared on the next read. With ticks 20 set at game time 100, it holds through 120.
        if (focus != null && level().getGameTime() > focusUntil) focus = null;
        return focus;
    }

    // endregion

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new Companion(this));
    }

    @Override
    public void tick() {
        // Pixies pass through matter on the way to a place.
        noPhysics = true;
        super.tick();
        // The flag is only set for the pixie's own tick, so other code never sees it as true.
        noPhysics = false;
    }

    @Override
    protected float[] dustColor() {
        return ExiledVariants.dust(getVariant());
    }

    @Override
    protected boolean givesOwnerEffect() {
        return false;
    }

    @Override
    public int getColor() {
        return 0;
    }

    // region invulnerability

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // All damage is refused here, whatever isInvulnerableTo answers.
        return false;
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Only damage that bypasses invulnerability is not refused here.
        return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(@NotNull Entity entity) {
    }

    public boolean canBeLeashed() {
        return false;
    }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return false;
    }

    // endregion

    // --- ambient -----------------------------------------------------------

    @Override
    public int getAmbientSoundInterval() {
        return 600;
    }

    @Override
    protected float getSoundVolume() {
        return 0.45F;
    }

    @Override
    protected @Nullable SoundEvent getAmbientSound() {
        return this.isAngry() ? IafSoundRegistry.PIXIE_TAUNT : IafSoundRegistry.PIXIE_IDLE;
    }

    // --- interaction -------------------------------------------------------

    @Override
    public InteractionResult mobInteract(@NotNull Player player, @NotNull InteractionHand hand) {
        if (!this.isOwnedBy(player)) return InteractionResult.PASS;
        // Owner interactions are handed to the ExiledPixies service.
        if (player instanceof ServerPlayer sp) ExiledPixies.interact(sp, this);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Discard pixies the service no longer tracks.
        if (!ExiledPixies.isCurrent(this)) discard();
    }

    // --- save --------------------------------------------------------------

    @Override
    public void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A save without a variant loads as variant 0.
        setVariant(in.getIntOr("Variant", 0));
    }

    @Override
    public void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Variant", getVariant());
    }

    // region companion AI

    /** Drift to a position near the owner - and, when a focus is set, hold
     *  there instead, easing along rather than blinking. */
    static class Companion extends Goal {

        private final EntityExiledPixie pixie;

        Companion(EntityExiledPixie pixie) {
            this.pixie = pixie;
            setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        public boolean canUse() {
            LivingEntity owner = pixie.getOwner();
            // The goal stops for a dead or spectating owner or one in another level, and the pixie
            // is left without movement orders.
            return owner != null && owner.isAlive() && !owner.isSpectator()
                    && owner.level() == pixie.level();
        }

        public boolean requiresUpdateEveryTick() {
            return true;
        }

        public void tick() {
            LivingEntity owner = pixie.getOwner();
            // The owner may be gone between canUse and this tick.
            if (owner == null) return;
            // The age in ticks drives every bob and weave phase below.
            float t = pixie.tickCount;
            Vec3 eye = owner.getEyePosition();
            Vec3 focus = pixie.focus();

            // Degrees to radians. At yaw 0, forward is (0, 0, 1) and left is (-1, 0, 0).
            float yaw = owner.getYRot() * ((float) Math.PI / 180F);
            Vec3 left = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
            Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));

            // Speaking wins over a guide focus, but not over a focus set
            // directly.
            boolean speaking = pixie.speaking() && (focus == null || pixie.focusGuides);
            Vec3 target;
            if (speaking) {
                // Dropping the focus lets the snap below and the look branches treat a speaking
                // pixie as unfocused.
                focus = null;
                // In front of the owner, a little to the side and below eye
                // level.
                target = eye.add(forward.scale(2.3))
                        .add(left.scale(-0.75))
                        .add(0, -0.25 + Math.sin(t * 0.12) * 0.06, 0);
            } else if (focus != null) {
                // Hover at the focus, bobbing gently.
                target = focus.add(0, Math.sin(t * 0.12) * 0.15, 0);
            } else if (pixie.isAngry()) {
                // Weave from side to side in front of the owner.
                target = eye.add(forward.scale(1.6))
                        .add(left.scale(Math.sin(t * 0.13) * 1.3))
                        .add(0, 0.2 + Math.sin(t * 0.3) * 0.25, 0);
            } else {
                // Idly behind and beside the owner's head, bobbing.
                target = eye.add(left.scale(-1.05))
                        .add(forward.scale(-0.55))
                        .add(0, 0.45 + Math.sin(t * 0.1) * 0.12, 0);
            }

            // Far from the owner and unfocused: snap straight to the target.
            if (pixie.distanceToSqr(owner) > 24 * 24 && focus == null) {
                pixie.snapTo(target.x, target.y, target.z, owner.getYRot(), 0);
                pixie.setDeltaMovement(Vec3.ZERO);
                return;
            }

            // Ease toward the target at a speed that grows with distance.
            double dist = pixie.position().distanceTo(target);
            // Speed is 0.2 plus a tenth of the distance, capped at 1.8. At 5 blocks that gives
            // 0.7, and the cap is reached at 16 blocks.
            double speed = Mth.clamp(0.2 + dist * 0.1, 0.2, 1.8);
            pixie.getMoveControl().setWantedPosition(target.x, target.y, target.z, speed);
            // Slow down when close to the target.
            pixie.slowSpeed = dist < 3;

            if (speaking) {
                // Watch the owner, and face them directly once close.
                pixie.getLookControl().setLookAt(eye.x, eye.y, eye.z, 30F, 30F);
                if (dist < 1.2) {
                    // This is the yaw that faces the owner's eye, in the same sign convention as
                    // forward above. The body is turned too, so the model does not lag behind the
                    // head.
                    float face = (float) Math.toDegrees(Math.atan2(-(eye.x - pixie.getX()), eye.z - pixie.getZ()));
                    pixie.setYRot(face);
                    pixie.yBodyRot = face;
                }
            } else if (focus != null && dist < 2.5) {
                // Looks one block below the focus.
                pixie.getLookControl().setLookAt(focus.x, focus.y - 1, focus.z, 20F, 20F);
            } else {
                pixie.getLookControl().setLookAt(eye.x, eye.y, eye.z, 20F, 20F);
            }
        }
    }

    // endregion
}
