/*
 * A HUD render hook that runs on the client and lets the mod swap out the whole HUD pass for a
 * frame.
 */
package com.torritia.mixin.client;

import com.torritia.client.gui.IafHud;
import com.torritia.client.gui.MemoryOverlay;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While {@link MemoryOverlay#hidesHud} is true, {@link IafHud#render} draws in place of the
 * vanilla HUD.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class GuiHudMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$framed(class_332 g, class_9779 delta, CallbackInfo ci) {
        // The check runs at the head of every render call, so it can turn on or off from one frame
        // to the next.
        if (MemoryOverlay.hidesHud()) {
            IafHud.render(g, delta);
            // Cancelling skips the rest of the vanilla render, so only what IafHud.render drew
            // with the same graphics and delta appears.
            ci.cancel();
        }
    }
}
