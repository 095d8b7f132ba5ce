package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityIafMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a stymphalian bird. No model of it exists yet, so only its shadow is drawn. */
public class RenderStymphalianBird extends IafEntityRenderer<EntityIafMob> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/stymphalianbird/stymphalian_bird.png");

    public RenderStymphalianBird(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.6F;
    }

    @Override
    public Identifier getTextureLocation(EntityIafMob entity) {
        return TEXTURE;
    }
}
