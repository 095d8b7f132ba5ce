package com.torritia.client.render.entity;

import com.torritia.entity.EntityDreadMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws a dread beast. No model of it exists yet, so only its shadow is drawn. */
public class RenderDreadBeast extends IafEntityRenderer<EntityDreadMob> {
    public RenderDreadBeast(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.8F;
    }
}
