package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityHydra;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a hydra. No model of it exists yet, so only its shadow is drawn. */
public class RenderHydra extends IafEntityRenderer<EntityHydra> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/hydra/hydra.png");

    public RenderHydra(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 1.2F;
    }

    @Override
    public Identifier getTextureLocation(EntityHydra entity) {
        return TEXTURE;
    }
}
