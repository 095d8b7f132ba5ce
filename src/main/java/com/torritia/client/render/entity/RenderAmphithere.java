package com.torritia.client.render.entity;

import com.torritia.entity.EntityAmphithere;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws an amphithere. No model of it exists yet, so only its shadow is drawn. */
public class RenderAmphithere extends IafEntityRenderer<EntityAmphithere> {
    public RenderAmphithere(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.75F;
    }
}
