package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityIafArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.resources.Identifier;

/** Draws an amphithere arrow in flight. */
public class RenderAmphithereArrow extends ArrowRenderer<EntityIafArrow, ArrowRenderState> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/misc/amphithere_arrow.png");

    public RenderAmphithereArrow(EntityRendererProvider.Context context) {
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
