package com.torritia.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Skips the effect particles of the camera entity while the camera is in first person, so they
 * are not drawn right before the eyes. All other entities keep theirs.
 */
@Environment(EnvType.CLIENT)
@Mixin(LivingEntity.class)
public abstract class OwnEffectParticlesMixin {

    @Redirect(method = "tickEffects",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"))
    private void iceandfire_fabric$notBeforeTheEyes(Level level, ParticleOptions particle,
                                                    double x, double y, double z, double dx, double dy, double dz) {
        Minecraft mc = Minecraft.getInstance();
        // Identity comparison with the camera entity; the Object cast lets the mixin class be
        // compared with it.
        if (this == (Object) mc.getCameraEntity() && mc.options.getCameraType().isFirstPerson()) {
            return;
        }
        // Every particle that is not skipped must be forwarded with unchanged arguments, or all
        // entities lose their effect particles.
        level.addParticle(particle, x, y, z, dx, dy, dz);
    }
}
