package com.torritia.client.render.entity;

import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.torritia.client.render.BufferSource;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.LivingEntity;

/**
 * Overlay geometry drawn on top of the main model pass of an {@link IafMobRenderer}.
 */
public abstract class IafRenderLayer<T extends LivingEntity, M extends BasicEntityModel<? super T>> {
    /**
     * The parent model is read through the renderer on each call, so a swapped model is picked up.
     */
    protected final IafMobRenderer<T, M> renderer;

    protected IafRenderLayer(final IafMobRenderer<T, M> renderer) {
        this.renderer = renderer;
    }

    /**
     * Layers that pose their own parts can copy the animated state from this model.
     */
    public M getParentModel() {
        return this.renderer.getModel();
    }

    /**
     * Draws this layer's geometry for the given entity. Runs after the main model pass; the model's state was animated
     * with the same {@code limbSwing} / {@code limbSwingAmount} / {@code ticks} / {@code netHeadYaw} / {@code headPitch}
     * inputs, and the {@link PoseStack} already contains the entity's transform.
     */
    public abstract void render(final PoseStack poseStack, final BufferSource buffers, final int packedLight, final T entity, final float limbSwing, final float limbSwingAmount, final float partialTicks, final float ticks, final float netHeadYaw, final float headPitch);
}
