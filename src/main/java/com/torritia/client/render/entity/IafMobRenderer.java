/*
 * Renders living mobs in two phases: extraction copies the entity, partial tick, shadow radius and
 * interpolated body yaw, net head yaw and pitch into a State, and submit later reads that state to
 * pose and animate the model, draw the body and each layer, then the extra hooks, and finally hand
 * off to the base renderer. Subclasses shape the result through overridable hooks (texture, render
 * type, scale, rotations, overlay, bob) rather than by overriding submit. If an extra sub-state
 * was attached to the state, it is submitted last at its stored offset.
 */
package com.torritia.client.render.entity;

import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.entity.layer.LayerLivingExtras;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Mob renderer that draws with a {@link BasicEntityModel} and a list of {@link IafRenderLayer}s.
 *
 * <p>{@link #extractRenderState} captures the entity and its yaw and pitch angles into a {@link State};
 * {@link #submit} then animates the model and draws the body, the layers and any extra rider state.
 *
 * @see BasicEntityModel
 */
public abstract class IafMobRenderer<T extends LivingEntity, M extends BasicEntityModel<? super T>> extends EntityRenderer<T, IafMobRenderer.State<T>> {
    /**
     * One model instance serves every entity this renderer draws, so submit rewrites its
     * attackTime, riding and young fields and re-runs its animation each time before drawing.
     */
    protected M model;

    /**
     * Drawn in insertion order after the body, on the same posed model and pose stack.
     */
    protected final List<IafRenderLayer<T, M>> layers = new ArrayList<>();

    protected IafMobRenderer(final EntityRendererProvider.Context context, final M model, final float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public M getModel() {
        return this.model;
    }

    public final boolean addLayer(final IafRenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    /**
     * The texture used to draw {@code entity}.
     */
    public abstract Identifier getTextureLocation(T entity);

    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public State<T> createRenderState() {
        return new State<>();
    }

    @Override
    public void extractRenderState(final T entity, final State<T> state, final float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.entity = entity;
        state.partialTick = partialTicks;
        state.shadowRadius = shadowRadius;

        // Yaw angles: while riding a living vehicle, the body follows the vehicle and the head is kept within 85
        // degrees of it.
        float bodyRot = Mth.rotLerp(partialTicks, entity.yBodyRotO, entity.yBodyRot);
        float headRot = Mth.rotLerp(partialTicks, entity.yHeadRotO, entity.yHeadRot);
        float netHeadYaw = headRot - bodyRot;

        // Riding a living vehicle, the body takes the vehicle's yaw and the head offset is wrapped
        // and clamped to 85 degrees. Example: head 100, vehicle body 0 gives wrapped 85, body 100
        // - 85 = 15, then 85 squared exceeds 2500 so body gains 17 to 32, leaving net head yaw 68.
        if (entity.isPassenger() && entity.getVehicle() instanceof LivingEntity vehicle) {
            bodyRot = Mth.rotLerp(partialTicks, vehicle.yBodyRotO, vehicle.yBodyRot);
            netHeadYaw = headRot - bodyRot;
            final float wrapped = Mth.clamp(Mth.wrapDegrees(netHeadYaw), -85.0F, 85.0F);
            bodyRot = headRot - wrapped;
            // 2500 is 50 squared, so the body turns a further fifth of the offset toward the head
            // once the clamped offset passes 50 degrees either way.
            if (wrapped * wrapped > 2500.0F) {
                bodyRot += wrapped * 0.2F;
            }
            netHeadYaw = headRot - bodyRot;
        }

        state.bodyRot = bodyRot;
        // yRot holds the head yaw relative to the body, not an absolute angle; submit passes it
        // straight to setupAnim.
        state.yRot = netHeadYaw;
        state.xRot = Mth.lerp(partialTicks, entity.xRotO, entity.getXRot());
    }

    @Override
    public void submit(final State<T> state, final PoseStack poseStack, final SubmitNodeCollector collector, final CameraRenderState camera) {
        final T entity = state.entity;
        // Without a captured entity nothing is drawn, and the base submit and any extra state are
        // skipped too.
        if (entity == null) {
            return;
        }

        final float partialTicks = state.partialTick;
        beforeRender(entity, partialTicks);
        poseStack.pushPose();

        // The shared model carries these flags from the last entity drawn, so they must be set
        // before prepareMobModel and setupAnim read them.
        model.attackTime = entity.getSwingAnimation(partialTicks);
        model.riding = entity.isPassenger();
        model.young = entity.isBaby();

        final float bodyRot = state.bodyRot;
        final float netHeadYaw = state.yRot;
        final float headPitch = state.xRot;
        final float bob = getBob(entity, partialTicks);

        // Rotations are applied before the flip below, so they act in world orientation.
        setupRotations(entity, poseStack, bob, bodyRot, partialTicks);

        // Negating X and Y turns the model's Y-down space upright; scale() runs after this, and
        // the lift that follows is scaled with it, so the model's base stays at the entity's
        // origin whatever scale a subclass picks.
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        scale(entity, poseStack, partialTicks);
        poseStack.translate(0.0D, -1.5010000467300415D, 0.0D);

        float limbSwingAmount = 0.0F;
        float limbSwing = 0.0F;
        // Passengers and dead entities keep zero limb swing, so their legs hold still; for babies
        // the swing phase runs three times as fast.
        if (!entity.isPassenger() && entity.isAlive()) {
            limbSwingAmount = Math.min(entity.walkAnimation.speed(partialTicks), 1.0F);
            limbSwing = entity.walkAnimation.position(partialTicks);
            if (entity.isBaby()) {
                limbSwing *= 3.0f;
            }
        }

        model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTicks);
        // The bob value, ticks alive plus partial tick, is passed as the model's age input.
        model.setupAnim(entity, limbSwing, limbSwingAmount, bob, netHeadYaw, headPitch);

        final int light = state.lightCoords;
        // The overlay's v coordinate turns red while hurtTime or deathTime is positive; the
        // white-flash u is 0 unless a subclass overrides getWhiteOverlayProgress.
        final int overlay = getOverlayCoords(entity, getWhiteOverlayProgress(entity, partialTicks));

        final BufferSource buffers = new BufferSource(collector).withCamera(camera);
        renderBody(entity, poseStack, buffers, light, overlay, partialTicks);
        // Spectators get the body but none of the layers.
        if (!entity.isSpectator()) {
            for (final IafRenderLayer<T, M> layer : layers) {
                layer.render(poseStack, buffers, light, entity, limbSwing, limbSwingAmount, partialTicks, bob, netHeadYaw, headPitch);
            }
        }

        // Popped before renderExtra and the at-feet extras, so those draw in the entity's origin
        // space without its rotation, flip or scale.
        poseStack.popPose();
        renderExtra(entity, partialTicks, poseStack, buffers, light);

        // client-side add-ons drawn at the entity's feet
        LayerLivingExtras.renderAtFeet(entity, partialTicks, poseStack, buffers, light);

        // flush so this entity's geometry is complete before the base renderer continues
        buffers.flush();

        super.submit(state, poseStack, collector, camera);

        // The extra state is submitted after the base pass, offset from this entity's origin by
        // extraOffset.
        if (state.extra != null) {
            entityRenderDispatcher.submit(state.extra, camera, state.extraOffset.x, state.extraOffset.y, state.extraOffset.z, poseStack, collector);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------

    protected void renderBody(final T entity, final PoseStack poseStack, final BufferSource buffers, final int light, final int overlay, final float partialTicks) {
        // Invisible entities are drawn with a translucent render type and the fixed tint value
        // below instead of opaque white.
        final boolean opaque = !entity.isInvisible();
        final RenderType renderType = getRenderType(entity, opaque);

        // A null render type skips only the body; layers still draw.
        if (renderType != null) {
            model.renderToBuffer(poseStack, buffers.getBuffer(renderType), light, overlay, opaque ? 0xFFFFFFFF : 654311423);
        }
    }

    /** Hook called at the start of {@link #submit}, before the model is posed. */
    protected void beforeRender(final T entity, final float partialTicks) {
    }

    /** Hook for geometry that can't be expressed through the model, drawn straight into the buffer set. */
    protected void renderExtra(final T entity, final float partialTicks, final PoseStack poseStack, final BufferSource buffers, final int light) {
    }

    protected @Nullable RenderType getRenderType(final T entity, final boolean opaque) {
        final Identifier texture = getTextureLocation(entity);

        if (!opaque) {
            return RenderTypes.entityTranslucent(texture);
        }

        return RenderTypes.entityCutout(texture);
    }

    public static int getOverlayCoords(final LivingEntity entity, final float whiteOverlayProgress) {
        return OverlayTexture.pack(OverlayTexture.u(whiteOverlayProgress), OverlayTexture.v(entity.hurtTime > 0 || entity.deathTime > 0));
    }

    protected float getWhiteOverlayProgress(final T entity, final float partialTicks) {
        return 0.0F;
    }

    protected boolean isShaking(final T entity) {
        return entity.isFullyFrozen();
    }

    protected float getBob(final T entity, final float partialTicks) {
        return entity.tickCount + partialTicks;
    }

    protected void setupRotations(final T entity, final PoseStack poseStack, final float bob, float bodyRot, final float partialTicks) {
        if (isShaking(entity)) {
            // While fully frozen the body yaw jitters by cos(tickCount * 3.25) times 0.4 pi
            // degrees, at most about 1.26 degrees either way.
            bodyRot += (float) (Math.cos(entity.tickCount * 3.25D) * Math.PI * 0.4000000059604645D);
        }

        // Sleeping entities get no yaw turn.
        if (!entity.hasPose(Pose.SLEEPING)) {
            poseStack.rotateDegrees(Axis.YP, 180.0F - bodyRot);
        }

        if (entity.deathTime > 0) {
            // Example: deathTime 10 at partial tick 0 gives 9 / 20 * 1.6 = 0.72, square root about
            // 0.85, so about 76 of the 90 flip degrees; the roll is capped once deathTime +
            // partialTicks - 1 reaches 12.5.
            float fall = (entity.deathTime + partialTicks - 1.0F) / 20.0F * 1.6F;
            fall = Mth.sqrt(fall);
            if (fall > 1.0F) {
                fall = 1.0F;
            }

            poseStack.rotateDegrees(Axis.ZP, fall * getFlipDegrees(entity));
        }
    }

    /**
     * Degrees of roll about Z reached at the end of the death fall.
     */
    protected float getFlipDegrees(final T entity) {
        return 90.0F;
    }

    /**
     * No-op by default; overrides run after the flip and before the lift.
     */
    protected void scale(final T entity, final PoseStack poseStack, final float partialTicks) {
    }

    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Per-draw entity data. Written in {@link #extractRenderState}, read in {@link #submit}.
     */
    public static class State<T extends LivingEntity> extends LivingEntityRenderState {
        public @Nullable T entity;
        public float partialTick;
        /** Sub-state for the rider drawn on a mounted {@link com.torritia.entity.EntityDragonBase dragon}, drawn at {@link #extraOffset}. */
        public @Nullable EntityRenderState extra;
        /**
         * Read only when extra is non-null; the zero default keeps it non-null.
         */
        public Vec3 extraOffset = Vec3.ZERO;
    }
}
