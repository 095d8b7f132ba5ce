package com.torritia.client.render.entity;

import com.torritia.entity.EntityIafObject;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws a myrmex egg. No model of it exists yet, so only its shadow is drawn. */
public class RenderMyrmexEgg extends IafEntityRenderer<EntityIafObject> {
    public RenderMyrmexEgg(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.3F;
    }
}
