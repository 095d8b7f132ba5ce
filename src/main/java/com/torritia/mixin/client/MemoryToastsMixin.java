/*
 * While the memory overlay is active, stops the toast manager from updating and from extracting
 * its render state.
 */
package com.torritia.mixin.client;

import com.torritia.client.gui.MemoryOverlay;

import net.minecraft.client.gui.components.toasts.ToastManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Holds back and hides toasts while a memory is shown. */
@Mixin(ToastManager.class)
public class MemoryToastsMixin {

    /**
     * Skipping update holds queued toasts back until the overlay is no longer active.
     */
    @Inject(method = "update", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$waitInMemory(CallbackInfo ci) {
        if (MemoryOverlay.active()) {
            ci.cancel();
        }
    }

    /**
     * Skipping render-state extraction keeps toasts already shown from being drawn.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$hiddenInMemory(CallbackInfo ci) {
        if (MemoryOverlay.active()) {
            ci.cancel();
        }
    }
}
