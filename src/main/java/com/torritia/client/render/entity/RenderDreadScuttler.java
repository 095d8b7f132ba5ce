package com.torritia.client.render.entity;

import com.torritia.entity.EntityDreadMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws a dread scuttler. No model of it exists yet, so only its shadow is drawn. */
public class RenderDreadScuttler extends IafEntityRenderer<EntityDreadMob> {
    public RenderDreadScuttler(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 1.0F;
    }
}
