/*
 * Draws the stymphalian arrow with the dragon arrow renderer's drawing, changing nothing but the
 * skin handed to it.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a stymphalian arrow in flight. */
public class RenderStymphalianArrow extends RenderDragonArrow {
    public static final Identifier TEXTURE = IafMod.id("textures/models/misc/stymphalian_arrow.png");

    public RenderStymphalianArrow(EntityRendererProvider.Context context) {
        super(context, TEXTURE);
    }
}
