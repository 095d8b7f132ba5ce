/*
 * Configures the shared mob renderer for the sleeping Cryona: the constructor supplies the model,
 * a 0.6 shadow radius and one held-item layer, and the overrides fix size and texture, while
 * posing, animation and drawing all come from the base renderer.
 */
package com.torritia.client.render.entity;

import com.torritia.client.model.ModelDreadQueen;
import com.torritia.client.render.entity.layer.LayerHeldItem;
import com.torritia.entity.EntityCryonaAsleep;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

/**
 * Draws the sleeping Cryona with the dread queen's model and inactive texture, slightly scaled up, with her held item.
 */
public class RenderCryonaAsleep extends IafMobRenderer<EntityCryonaAsleep, ModelDreadQueen<EntityCryonaAsleep>> {
    public RenderCryonaAsleep(final EntityRendererProvider.Context context) {
        super(context, new ModelDreadQueen<>(0), 0.6f);
        addLayer(new LayerHeldItem<>(this));
    }

    @Override
    protected void scale(final EntityCryonaAsleep entity, final PoseStack poseStack, final float partialTickTime) {
        // Applied after the base flip and before its lift, so the 1.1 factor also stretches the
        // lift and the model's base stays at the entity's origin.
        poseStack.scale(1.1f, 1.1f, 1.1f);
    }

    @Override
    public Identifier getTextureLocation(final EntityCryonaAsleep queen) {
        // The texture is the same for every instance, whatever the entity's state.
        return RenderDreadQueen.TEXTURE_INACTIVE;
    }
}
