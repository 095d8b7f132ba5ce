package com.torritia.client.render.tile;

import com.torritia.client.render.BufferSource;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Base for the mod's block-entity renderers, the block-entity twin of {@link com.torritia.client.render.entity.IafEntityRenderer}:
 * the block entity and partial tick are captured into a {@link State} during extraction and handed to {@link #render}
 * on submit, which draws through a {@link BufferSource}. Draws nothing by default.
 */
public abstract class IafBlockEntityRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, IafBlockEntityRenderer.State<T>> {

    /**
     * Draws the block entity at the block's corner. {@code blockEntity} is null when the renderer draws an item.
     */
    public void render(@Nullable T blockEntity, float partialTick, PoseStack poseStack, BufferSource buffers, int light, int overlay) {
    }

    @Override
    public State<T> createRenderState() {
        return new State<>();
    }

    @Override
    public void extractRenderState(T blockEntity, State<T> state, float partialTick, Vec3 cameraPosition,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition, breakProgress);
        state.blockEntity = blockEntity;
        state.partialTick = partialTick;
    }

    @Override
    public void submit(State<T> state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        BufferSource buffers = new BufferSource(collector).withCamera(camera);
        render(state.blockEntity, state.partialTick, poseStack, buffers, state.lightCoords, OverlayTexture.NO_OVERLAY);
        buffers.flush();
    }

    /** Per-draw data; the block entity field holds the live block entity. */
    public static class State<T extends BlockEntity> extends BlockEntityRenderState {
        public @Nullable T blockEntity;
        public float partialTick;
    }
}
