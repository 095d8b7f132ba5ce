/*
 * While the memory overlay is active, stops the client's keybind handling every time it runs.
 */
package com.torritia.mixin.client;

import com.torritia.client.gui.MemoryOverlay;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Swallows key presses and stops item use while a memory is shown. */
@Mixin(Minecraft.class)
public class MemoryKeysMixin {

    @Inject(method = "handleKeybinds", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$noKeysInMemory(CallbackInfo ci) {
        if (!MemoryOverlay.active()) {
            return;
        }
        Minecraft mc = (Minecraft) (Object) this;
        // Drains every queued click of every key mapping, so presses made during the memory don't
        // fire once it ends.
        for (KeyMapping key : mc.options.keyMappings) {
            while (key.consumeClick()) {
                // cleared
            }
        }
        // An item already in use is released, rather than being left in use while keybinds are
        // skipped.
        if (mc.player != null && mc.player.isUsingItem() && mc.gameMode != null) {
            mc.gameMode.releaseUsingItem(mc.player);
        }
        // Cancelled only after the draining and release, so they still happen this tick.
        ci.cancel();
    }
}
