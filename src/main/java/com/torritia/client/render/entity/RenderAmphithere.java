package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityAmphithere;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws an amphithere. No model of it exists yet, so only its shadow is drawn. */
public class RenderAmphithere extends IafEntityRenderer<EntityAmphithere> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/amphithere/amphithere.png");

    public RenderAmphithere(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.75F;
    }

    @Override
    public Identifier getTextureLocation(EntityAmphithere entity) {
        return TEXTURE;
    }
}
