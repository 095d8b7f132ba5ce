/*
 * Takes over Entity.collide at its head for entities implementing ICustomCollisions, returning
 * whatever movement ICustomCollisions.getAllowedMovementForEntity computes.
 */
package com.torritia.mixin;

import com.torritia.citadel.server.entity.collision.ICustomCollisions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Entities with custom collisions resolve their movement themselves, passing through the blocks they may. */
@Mixin(Entity.class)
public abstract class EntityCollisionMixin {

    @Inject(method = "collide", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$customCollisions(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
        // The mixin is merged into Entity, so this is the moving entity, and the check matches any
        // subclass implementing the interface.
        if (this instanceof ICustomCollisions) {
            // Setting a return value cancels collide, so the game's own collision for this move
            // does not run.
            cir.setReturnValue(ICustomCollisions.getAllowedMovementForEntity((Entity) (Object) this, movement));
        }
    }
}
