/*
 * While the memory overlay is active, cancels mouse-driven turning of the player at its start.
 * Mouse movement then leaves the view direction alone.
 */
package com.torritia.mixin.client;

import com.torritia.client.gui.MemoryOverlay;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Locks the view direction while a memory is shown. */
@Mixin(MouseHandler.class)
public class MemoryLookMixin {

    @Inject(method = "turnPlayer", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$eyesOnHer(double mouseDelta, CallbackInfo ci) {
        if (MemoryOverlay.active()) {
            ci.cancel();
        }
    }
}
