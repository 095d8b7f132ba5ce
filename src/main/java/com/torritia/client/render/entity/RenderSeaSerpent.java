/*
 * Draws a sea serpent with a Tabula model supplied by whoever builds the renderer, in one fixed
 * skin.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.entity.EntityIafMob;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws a sea serpent with the serpent's Tabula model. */
public class RenderSeaSerpent extends IafMobRenderer<EntityIafMob, TabulaModel> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/seaserpent/seaserpent.png");

    public RenderSeaSerpent(EntityRendererProvider.Context context, TabulaModel model) {
        // 0.75F is the shadow radius passed up to the mob renderer.
        super(context, model, 0.75F);
    }

    @Override
    public Identifier getTextureLocation(EntityIafMob serpent) {
        // Every serpent gets the same skin.
        return TEXTURE;
    }
}
