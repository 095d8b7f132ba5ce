/*
 * Reuses the dragon bone arrow drawing and changes only the texture passed to its protected
 * constructor.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws an amphithere arrow in flight. */
public class RenderAmphithereArrow extends RenderDragonArrow {
    public static final Identifier TEXTURE = IafMod.id("textures/models/misc/amphithere_arrow.png");

    public RenderAmphithereArrow(EntityRendererProvider.Context context) {
        super(context, TEXTURE);
    }
}
