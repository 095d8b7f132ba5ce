/*
 * Draws arrow entities through vanilla arrow rendering with a fixed texture. Subclasses change
 * only that texture by calling the protected constructor.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityIafArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.resources.Identifier;

/** Draws a dragon bone arrow in flight; the other arrows of the mod draw the same way with their texture. */
public class RenderDragonArrow extends ArrowRenderer<EntityIafArrow, ArrowRenderState> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/misc/dragonbone_arrow.png");

    /**
     * Set once per renderer, so every arrow this renderer draws shares it.
     */
    private final Identifier texture;

    public RenderDragonArrow(EntityRendererProvider.Context context) {
        this(context, TEXTURE);
    }

    /**
     * Lets subclasses swap the texture while keeping the arrow geometry and state handling.
     */
    protected RenderDragonArrow(EntityRendererProvider.Context context, Identifier texture) {
        super(context);
        this.texture = texture;
    }

    @Override
    public ArrowRenderState createRenderState() {
        return new ArrowRenderState();
    }

    @Override
    protected Identifier getTextureLocation(ArrowRenderState state) {
        // Ignores the state, so the choice of texture depends only on which renderer was
        // registered.
        return texture;
    }
}
