package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityDreadMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a dread beast. No model of it exists yet, so only its shadow is drawn. */
public class RenderDreadBeast extends IafEntityRenderer<EntityDreadMob> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/dread/dread_beast.png");

    public RenderDreadBeast(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.8F;
    }

    @Override
    public Identifier getTextureLocation(EntityDreadMob entity) {
        return TEXTURE;
    }
}
