/*
 * Runs after LivingEntityRenderer has filled its render state, so the state reaching
 * LayerLivingExtras also carries the entity and the frame's partial tick, under the keys that
 * layer owns.
 */
package com.torritia.mixin.client;

import com.torritia.client.render.entity.layer.LayerLivingExtras;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures the entity and the partial tick onto every living render state, where
 * {@link LayerLivingExtras} reads them.
 */
@Mixin(LivingEntityRenderer.class)
public class LivingExtrasStateMixin {

    /**
     * The hook runs at RETURN, after the game's own extraction has finished, so the two values are
     * attached to a state that is already complete for this frame.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V",
            at = @At("RETURN"))
    private void iceandfire_fabric$captureExtras(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo ci) {
        // The key object is shared with the layer, so both sides must use this exact field.
        state.setData(LayerLivingExtras.ENTITY, entity);
        // This is the same fraction the extraction itself interpolated with.
        state.setData(LayerLivingExtras.PARTIAL_TICK, partialTick);
    }
}
