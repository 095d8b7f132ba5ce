package com.torritia.client.render.entity;

import com.torritia.entity.EntityMutlipartPart;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** A hit box of a large creature: drawn as part of its parent, so nothing of its own. */
public class RenderPart extends IafEntityRenderer<EntityMutlipartPart> {
    public RenderPart(EntityRendererProvider.Context context) {
        super(context);
    }
}
