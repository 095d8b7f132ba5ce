package com.torritia.client.render.entity;

import com.torritia.entity.EntityHydra;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws a hydra. No model of it exists yet, so only its shadow is drawn. */
public class RenderHydra extends IafEntityRenderer<EntityHydra> {
    public RenderHydra(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 1.2F;
    }
}
