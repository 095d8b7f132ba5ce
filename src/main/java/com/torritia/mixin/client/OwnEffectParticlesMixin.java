package com.torritia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Skips the effect particles of the camera entity while the camera is in first person, so they
 * are not drawn right before the eyes. All other entities keep theirs.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public abstract class OwnEffectParticlesMixin {

    @Redirect(method = "tickEffects",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"))
    private void iceandfire_fabric$notBeforeTheEyes(class_1937 level, class_2394 particle,
                                                    double x, double y, double z, double dx, double dy, double dz) {
        class_310 mc = class_310.method_1551();
        // Identity comparison with the camera entity; the Object cast lets the mixin class be
        // compared with it.
        if (this == (Object) mc.method_1560() && mc.field_1690.method_31044().method_31034()) {
            return;
        }
        // Every particle that is not skipped must be forwarded with unchanged arguments, or all
        // entities lose their effect particles.
        level.method_8406(particle, x, y, z, dx, dy, dz);
    }
}
