/*
 * Gives exiled pixies one of twenty variant textures, built once when the class loads, and falls
 * back to the normal pixie texture for anything else.
 */
package com.torritia.client.render.entity;

import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityPixie;
import com.torritia.pixie.ExiledVariants;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

public class RenderExiledPixie extends RenderPixie {

    /**
     * Holds exiled_0 to exiled_19; ExiledVariants.of must return an index in that range.
     */
    private static final Identifier[] TEXTURES = new Identifier[20];

    static {
        for (int i = 0; i < TEXTURES.length; i++) {
            TEXTURES[i] = Identifier.parse("iceandfire_fabric:textures/models/pixie/exiled/exiled_" + i + ".png");
        }
    }

    public RenderExiledPixie(final EntityRendererProvider.Context manager) {
        super(manager);
    }

    public static Identifier texture(final int variant) {
        return TEXTURES[ExiledVariants.of(variant)];
    }

    @Override
    public Identifier getTextureLocation(final EntityPixie pixie) {
        // Any non-exiled pixie passed in gets the parent renderer's texture.
        return pixie instanceof EntityExiledPixie exiled ? texture(exiled.getVariant()) : super.getTextureLocation(pixie);
    }
}
