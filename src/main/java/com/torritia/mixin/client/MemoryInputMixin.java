/*
 * After the keyboard input is read each tick, wipes the pressed-key state and the movement vector
 * while the memory overlay is active. The player therefore stands still.
 */
package com.torritia.mixin.client;

import com.torritia.client.gui.MemoryOverlay;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Clears movement input while a memory is shown. */
@Mixin(KeyboardInput.class)
public abstract class MemoryInputMixin extends ClientInput {

    /**
     * Injecting at the tail lets the normal read run first and then overwrites its result. At the
     * head, the tick would refill both fields.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void iceandfire_fabric$standStill(CallbackInfo ci) {
        if (MemoryOverlay.active()) {
            keyPresses = Input.EMPTY;
            moveVector = Vec2.ZERO;
        }
    }
}
