package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityHippogryph;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a hippogryph. No model of it exists yet, so only its shadow is drawn. */
public class RenderHippogryph extends IafEntityRenderer<EntityHippogryph> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/hippogryph/hippogryph.png");

    public RenderHippogryph(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.8F;
    }

    @Override
    public Identifier getTextureLocation(EntityHippogryph entity) {
        return TEXTURE;
    }
}
