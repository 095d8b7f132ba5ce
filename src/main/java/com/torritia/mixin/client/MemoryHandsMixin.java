/*
 * While the memory overlay is active, cancels the game renderer's hand-rendering method at its
 * start. First-person hands and held items are then not drawn at all.
 */
package com.torritia.mixin.client;

import com.torritia.client.gui.MemoryOverlay;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the hands and held items while a memory is shown. */
@Mixin(GameRenderer.class)
public class MemoryHandsMixin {

    @Inject(method = "renderItemInHand", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$noHandsInMemory(CallbackInfo ci) {
        if (MemoryOverlay.active()) {
            ci.cancel();
        }
    }
}
