package com.torritia.client.render.entity.layer;

import com.torritia.client.particle.CockatriceBeamRender;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.entity.RenderChain;
import com.torritia.client.render.entity.RenderFrozenState;
import com.torritia.entity.props.ChainProperties;
import com.torritia.entity.props.FrozenProperties;
import com.torritia.entity.props.MiscProperties;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

/**
 * A generic, model-agnostic render layer that draws the "living extras" for any vanilla
 * {@link LivingEntityRenderer} — tethered chains, frozen/stone state and cockatrice-gaze beams —
 * at the entity's feet (no per-entity bone mapping required).
 * <p>Installed onto every living renderer via {@link LivingEntityRenderLayerRegistrationCallback},
 * using Fabric's render-state data API to reach the entity from the render state.</p>
 */
public class LayerLivingExtras<S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {

    /** The live entity captured onto the render state so layers can query IaF properties. */
    public static final RenderStateDataKey<LivingEntity> ENTITY =
            RenderStateDataKey.create(() -> "iceandfire_fabric:entity");
    /** Captured partial tick for interpolated (e.g. chain-spring) rendering. */
    public static final RenderStateDataKey<Float> PARTIAL_TICK =
            RenderStateDataKey.create(() -> "iceandfire_fabric:partial_tick");

    public LayerLivingExtras(RenderLayerParent<S, M> parent) {
        super(parent);
    }

    /** Registers the layer onto every living-entity renderer. */
    public static void init() {
        // The raw cast fits the layer's generic parameters to whatever renderer the callback
        // supplies. Every living renderer gets its own layer instance.
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((type, renderer, helper, context) ->
                helper.register(new LayerLivingExtras<>((RenderLayerParent) renderer)));
    }

    @Override
    public void submit(PoseStack stack, SubmitNodeCollector collector, int packedLight, S state, float yRot, float xRot) {
        LivingEntity entity = state.getData(ENTITY);
        // Entities whose render state never had the entity captured are skipped.
        if (entity == null) {
            return;
        }
        // Only render when the entity actually has something of ours attached — keeps the
        // per-entity overhead (a few getters) negligible for the vast majority of mobs.
        if (!hasExtras(entity)) {
            return;
        }

        stack.pushPose();
        // Undo the vanilla model transform so the origin is back at the floor under the entity.
        stack.translate(0.0F, 1.501F, 0.0F);
        // Vanilla scales by (-1, -1, 1) and then translates by -1.501, so these steps undo that in
        // reverse order.
        stack.scale(-1.0F, -1.0F, 1.0F);
        // A zero scale is left alone to avoid dividing by zero. Otherwise the entity's scale is
        // undone, e.g. scale 2 applies 0.5.
        if (state.scale != 0) {
            stack.scale(1 / state.scale, 1 / state.scale, 1 / state.scale);
        }
        // Align with the body yaw (independent of head look).
        stack.rotateDegrees(Axis.YP, -(180.0F - state.bodyRot));

        BufferSource buffer = new BufferSource(collector);
        // With no captured partial tick this falls back to 0.
        renderAtFeet(entity, state.getDataOrDefault(PARTIAL_TICK, 0.0F), stack, buffer, packedLight);
        // Flushed before popPose, so anything still buffered uses this call's pose.
        buffer.flush();
        stack.popPose();
    }

    /**
     * Must test the same conditions as renderAtFeet. An extra that is checked only there is never
     * drawn through this layer.
     */
    private static boolean hasExtras(LivingEntity entity) {
        return FrozenProperties.isFrozen(entity)
                || !ChainProperties.getChainedTo(entity).isEmpty()
                || !MiscProperties.getTargetedBy(entity).isEmpty();
    }

    /**
     * Renders any chain, frozen-state or cockatrice-gaze extras for the given entity at its feet.
     * Called inside the caller's entity transform, already offset to the feet/floor origin.
     */
    public static void renderAtFeet(LivingEntity entity, float partialTick, PoseStack stack, BufferSource buffer, int packedLight) {
        // The checks are independent, so a frozen, chained and targeted entity draws all three in
        // one call.
        if (FrozenProperties.isFrozen(entity)) {
            RenderFrozenState.render(entity, stack, buffer, packedLight);
        }
        if (!ChainProperties.getChainedTo(entity).isEmpty()) {
            RenderChain.render(entity, partialTick, stack, buffer, packedLight);
        }
        // One beam is drawn per caster, and none when the list is empty.
        for (LivingEntity caster : MiscProperties.getTargetedBy(entity)) {
            CockatriceBeamRender.render(entity, caster, stack, buffer, partialTick);
        }
    }
}
