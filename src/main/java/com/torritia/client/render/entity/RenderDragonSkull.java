package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.client.render.BufferSource;
import com.torritia.entity.EntityIafObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/**
 * Draws a dragon skull trophy: the {@code Head} cube of a dragon's base model, alone, in bone. The models and skins
 * are kept per element (fire, ice, lightning).
 */
public class RenderDragonSkull extends IafEntityRenderer<EntityIafObject> {
    private static final Identifier[] TEXTURES = {
            IafMod.id("textures/models/misc/dragon_skull_fire.png"),
            IafMod.id("textures/models/misc/dragon_skull_ice.png"),
            IafMod.id("textures/models/misc/dragon_skull_lightning.png")};

    /** The element drawn: the skull entity carries none of its own, so it is a fire dragon's. */
    private static final int ELEMENT = 0;

    private final TabulaModel[] models;

    public RenderDragonSkull(EntityRendererProvider.Context context, TabulaModel fireModel, TabulaModel iceModel, TabulaModel lightningModel) {
        super(context);
        this.models = new TabulaModel[] {fireModel, iceModel, lightningModel};
        this.shadowRadius = 0.4F;
    }

    @Override
    public Identifier getTextureLocation(EntityIafObject skull) {
        return TEXTURES[ELEMENT];
    }

    @Override
    public void render(EntityIafObject skull, float entityYaw, float partialTicks, PoseStack poseStack, BufferSource buffers, int light) {
        TabulaModel model = models[ELEMENT];
        AdvancedModelBox head = model.getCube("Head");
        if (head == null) {
            return;
        }
        model.resetToDefaultPose();
        poseStack.pushPose();
        poseStack.rotateDegrees(Axis.YP, 180.0F - entityYaw);
        // Model space is y-down; the head is drawn about its own pivot, lifted by half the skull's height.
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(-head.rotationPointX / 16.0F, -head.rotationPointY / 16.0F - skull.getBbHeight() / 2.0F,
                -head.rotationPointZ / 16.0F);
        head.render(poseStack, buffers.getBuffer(RenderTypes.entityCutout(getTextureLocation(skull))), light,
                OverlayTexture.NO_OVERLAY, -1);
        poseStack.popPose();
    }
}
