package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityIafObject;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a myrmex egg. No model of it exists yet, so only its shadow is drawn. */
public class RenderMyrmexEgg extends IafEntityRenderer<EntityIafObject> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/myrmex/myrmex_egg.png");

    public RenderMyrmexEgg(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.3F;
    }

    @Override
    public Identifier getTextureLocation(EntityIafObject entity) {
        return TEXTURE;
    }
}
