package com.torritia.client.render.entity;

import com.torritia.entity.EntityIafMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** Draws a cockatrice. No model of it exists yet, so only its shadow is drawn. */
public class RenderCockatrice extends IafEntityRenderer<EntityIafMob> {
    public RenderCockatrice(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.6F;
    }
}
