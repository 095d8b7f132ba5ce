package com.torritia.client.render.entity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

/** For entities that are never seen (bubbles, breath and charges whose look is their particles). */
public class RenderNothing extends IafEntityRenderer<Entity> {
    public RenderNothing(EntityRendererProvider.Context context) {
        super(context);
    }
}
