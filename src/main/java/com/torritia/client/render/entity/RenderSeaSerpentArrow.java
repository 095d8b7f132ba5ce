package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityIafArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.resources.Identifier;

/** Draws a sea serpent arrow in flight. */
public class RenderSeaSerpentArrow extends ArrowRenderer<EntityIafArrow, ArrowRenderState> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/misc/sea_serpent_arrow.png");

    public RenderSeaSerpentArrow(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ArrowRenderState createRenderState() {
        return new ArrowRenderState();
    }

    @Override
    protected Identifier getTextureLocation(ArrowRenderState state) {
        return TEXTURE;
    }
}
