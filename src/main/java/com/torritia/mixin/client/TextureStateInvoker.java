/*
 * Client-only Mixin invoker: casting an instance of the target class to this interface lets other
 * code call its cutoutTexture() method.
 */
package com.torritia.mixin.client;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_4668;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code cutoutTexture()} of the texture state shard.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4668.class_5939.class)
public interface TextureStateInvoker {

    /**
     * The Optional is returned exactly as the target method produced it, so an empty result is
     * left for the caller to handle.
     */
    @Invoker("cutoutTexture")
    Optional<class_2960> iceandfire_fabric$cutoutTexture();
}
