/*
 * Cancels LivingEntity.heal at its head whenever BossCold.noHealing holds for the entity, dropping
 * the whole amount.
 */
package com.torritia.mixin;

import com.torritia.boss.BossCold;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The frost wound refuses all healing while it lasts. */
@Mixin(LivingEntity.class)
public abstract class LivingEntityHealMixin {

    @Inject(method = "heal", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$frostWound(float amount, CallbackInfo ci) {
        // Only healing that goes through heal is stopped; code that sets health directly does not
        // pass through here.
        if (BossCold.noHealing((LivingEntity) (Object) this)) {
            ci.cancel();
        }
    }
}
