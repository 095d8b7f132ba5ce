/*
 * Renders the dread horse with the undead horse renderer set up as a skeleton horse, swapping in
 * its own body texture and adding a glowing eyes overlay.
 */
package com.torritia.client.render.entity;

import net.minecraft.client.model.animal.equine.AbstractEquineModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.UndeadHorseRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.EquineRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;

public class RenderDreadHorse extends UndeadHorseRenderer {

    public static final Identifier TEXTURE = Identifier.parse("iceandfire_fabric:textures/models/dread/dread_knight_horse.png");
    public static final Identifier TEXTURE_EYES = Identifier.parse("iceandfire_fabric:textures/models/dread/dread_knight_horse_eyes.png");
    /**
     * Built once at class load and shared by every renderer instance and frame.
     */
    private static final RenderType EYES = RenderTypes.eyes(TEXTURE_EYES);

    public RenderDreadHorse(EntityRendererProvider.Context context) {
        // Skeleton saddle layer and skeleton adult and baby model types supply the geometry, so
        // only textures differ from a skeleton horse.
        super(context, EquipmentClientInfo.LayerType.SKELETON_HORSE_SADDLE, ModelLayers.SKELETON_HORSE_SADDLE, Type.SKELETON, Type.SKELETON_BABY);
        // Anonymous subclass only overrides the render type, pointing the eyes layer at the dread
        // eye texture.
        addLayer(new EyesLayer<EquineRenderState, AbstractEquineModel<EquineRenderState>>(this) {
            @Override
            public RenderType renderType() {
                return EYES;
            }
        });
    }

    @Override
    public Identifier getTextureLocation(EquineRenderState state) {
        return TEXTURE;
    }
}
