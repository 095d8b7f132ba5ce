package com.torritia.client.render.entity;

import com.torritia.entity.EntityHippogryph;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws a hippogryph. No model of it exists yet, so only its shadow is drawn. */
public class RenderHippogryph extends IafEntityRenderer<EntityHippogryph> {
    public RenderHippogryph(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.8F;
    }
}
