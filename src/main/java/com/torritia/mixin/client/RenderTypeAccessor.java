/*
 * Exposes the state field of a render type as its render setup, so mod code can read it through
 * this interface.
 */
package com.torritia.mixin.client;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Gives access to a render type's setup. */
@Mixin(RenderType.class)
public interface RenderTypeAccessor {

    @Accessor("state")
    RenderSetup iceandfire_fabric$state();
}
