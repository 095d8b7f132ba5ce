/*
 * Draws the sea serpent arrow with the dragon arrow renderer's drawing, changing nothing but the
 * skin handed to it.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a sea serpent arrow in flight. */
public class RenderSeaSerpentArrow extends RenderDragonArrow {
    public static final Identifier TEXTURE = IafMod.id("textures/models/misc/sea_serpent_arrow.png");

    public RenderSeaSerpentArrow(EntityRendererProvider.Context context) {
        super(context, TEXTURE);
    }
}
