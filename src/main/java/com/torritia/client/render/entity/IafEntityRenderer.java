package com.torritia.client.render.entity;

import com.torritia.client.render.BufferSource;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * Base for entity renderers that build their draw calls themselves through a {@link BufferSource} instead of a model
 * with layers. The entity and partial tick are captured into a {@link State} during extraction and handed to
 * {@link #render} on submit.
 */
public abstract class IafEntityRenderer<T extends Entity> extends EntityRenderer<T, IafEntityRenderer.State<T>> {
    protected IafEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Returns null by default; subclasses draw their own geometry in render and pick textures
     * there.
     */
    public @Nullable Identifier getTextureLocation(T entity) {
        return null;
    }

    /**
     * Draws the entity. Subclasses override this instead of {@link EntityRenderer#submit}; it is called from
     * {@link #submit} with the entity and partial tick captured in {@link #extractRenderState}.
     */
    public void render(final T entity, final float entityYaw, final float partialTicks, final PoseStack poseStack, final BufferSource buffers, final int light) {}

    @Override
    public State<T> createRenderState() {
        return new State<>();
    }

    @Override
    public void extractRenderState(final T entity, final State<T> state, final float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.entity = entity;
        state.partialTick = partialTicks;
        // The state carries the renderer's current shadowRadius, so changing the field takes
        // effect on the next extraction.
        state.shadowRadius = shadowRadius;
    }

    @Override
    public void submit(final State<T> state, final PoseStack poseStack, final SubmitNodeCollector collector, final CameraRenderState camera) {
        // The entity is null if extraction never ran on this state; then only the base submit
        // runs.
        if (state.entity != null) {
            final BufferSource buffers = new BufferSource(collector).withCamera(camera);
            // The yaw handed to render is already interpolated with the captured partial tick.
            final float yaw = state.entity.getYRot(state.partialTick);
            render(state.entity, yaw, state.partialTick, poseStack, buffers, state.lightCoords);
            // flush so this entity's geometry is complete before the base renderer continues
            buffers.flush();
        }

        // The base submit runs after this renderer's own geometry, whether or not anything was
        // drawn.
        super.submit(state, poseStack, collector, camera);
    }

    /**
     * The entity field holds a live reference, so render reads the entity's current fields and not
     * a snapshot.
     */
    public static class State<T extends Entity> extends EntityRenderState {
        public @Nullable T entity;
        public float partialTick;
    }
}
