package com.torritia.client.render.entity;

import com.torritia.entity.EntityIafMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws a stymphalian bird. No model of it exists yet, so only its shadow is drawn. */
public class RenderStymphalianBird extends IafEntityRenderer<EntityIafMob> {
    public RenderStymphalianBird(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.6F;
    }
}
