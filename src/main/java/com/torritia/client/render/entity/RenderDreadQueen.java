/*
 * Draws the Dread Queen with her own model plus a held-item layer, always in the same skin.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.client.model.ModelDreadQueen;
import com.torritia.client.render.entity.layer.LayerHeldItem;
import com.torritia.entity.EntityDreadQueen;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/** Draws the Dread Queen with her held item. */
public class RenderDreadQueen extends IafMobRenderer<EntityDreadQueen, ModelDreadQueen<EntityDreadQueen>> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/dread/dread_queen.png");
    /** Her look while she sleeps (the sleeping Cryona). */
    public static final Identifier TEXTURE_INACTIVE = IafMod.id("textures/models/dread/dread_queen_inactive.png");

    public RenderDreadQueen(EntityRendererProvider.Context context) {
        // The 0.6F is the shadow radius handed up to the mob renderer.
        super(context, new ModelDreadQueen<>(0), 0.6F);
        // The held-item layer is given this renderer so it can reach the queen's model.
        addLayer(new LayerHeldItem<>(this));
    }

    @Override
    public Identifier getTextureLocation(EntityDreadQueen queen) {
        // Every queen gets this one skin, whatever her state.
        return TEXTURE;
    }
}
