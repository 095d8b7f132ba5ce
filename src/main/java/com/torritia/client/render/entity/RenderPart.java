package com.torritia.client.render.entity;

import com.torritia.entity.EntityMultipartPart;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** A hit box of a large creature: drawn as part of its parent, so nothing of its own. */
public class RenderPart extends IafEntityRenderer<EntityMultipartPart> {
    public RenderPart(EntityRendererProvider.Context context) {
        super(context);
    }
}
