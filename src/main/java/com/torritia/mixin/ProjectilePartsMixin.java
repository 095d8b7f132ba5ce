package com.torritia.mixin;

import com.torritia.entity.EntityMultipartPart;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A creature's parts stand for it, so what it shoots passes them, as a projectile passes its owner. */
@Mixin(Projectile.class)
public abstract class ProjectilePartsMixin {

    @Inject(method = "canHitEntity", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$passOwnParts(Entity target, CallbackInfoReturnable<Boolean> cir) {
        Entity owner = ((Projectile) (Object) this).getOwner();
        if (owner != null && target instanceof EntityMultipartPart part && part.getParent() == owner) {
            cir.setReturnValue(false);
        }
    }
}
