package com.torritia.mixin;

import com.torritia.compat.CompoundTagCompat;

import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Enabler only: mixing {@link CompoundTagCompat} into the compound tag class gives every tag its
 * helpers without changing the class itself.
 */
@Mixin(class_2487.class)
public abstract class CompoundTagCompatMixin implements CompoundTagCompat {
}
