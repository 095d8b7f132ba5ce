package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityIafMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a cockatrice. No model of it exists yet, so only its shadow is drawn. */
public class RenderCockatrice extends IafEntityRenderer<EntityIafMob> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/cockatrice/cockatrice.png");

    public RenderCockatrice(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.6F;
    }

    @Override
    public Identifier getTextureLocation(EntityIafMob entity) {
        return TEXTURE;
    }
}
