package com.torritia.client.render.entity;

import com.torritia.entity.EntityIafMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws a hippocampus. No model of it exists yet, so only its shadow is drawn. */
public class RenderHippocampus extends IafEntityRenderer<EntityIafMob> {
    public RenderHippocampus(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.8F;
    }
}
