package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityDreadMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a dread scuttler. No model of it exists yet, so only its shadow is drawn. */
public class RenderDreadScuttler extends IafEntityRenderer<EntityDreadMob> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/dread/dread_scuttler.png");

    public RenderDreadScuttler(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 1.0F;
    }

    @Override
    public Identifier getTextureLocation(EntityDreadMob entity) {
        return TEXTURE;
    }
}
