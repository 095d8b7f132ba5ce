package com.torritia.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Runs the private totem check, for deaths the mod deals outside of the normal damage path. */
@Mixin(LivingEntity.class)
public interface LivingEntityTotemInvoker {

    /** Whether a totem saved the entity from dying of this source. */
    @Invoker("checkTotemDeathProtection")
    boolean iceandfire_fabric$checkTotemDeathProtection(DamageSource source);
}
