package com.torritia.mixin.client;

import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderSetup;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads out the textures a render setup binds. */
@Mixin(RenderSetup.class)
public interface RenderSetupAccessor {

    /**
     * Values are wildcard-typed, so callers can read them only as Object.
     */
    @Accessor("textures")
    Map<String, ?> iceandfire_fabric$textures();
}
