/*
 * Draws the feather a stymphalian bird shoots with the dragon arrow renderer's drawing, changing
 * nothing but the skin handed to it.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a feather shot by a stymphalian bird. */
public class RenderStymphalianFeather extends RenderDragonArrow {
    public static final Identifier TEXTURE = IafMod.id("textures/models/misc/stymphalian_feather.png");

    public RenderStymphalianFeather(EntityRendererProvider.Context context) {
        super(context, TEXTURE);
    }
}
