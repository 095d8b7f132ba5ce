package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.client.render.BufferSource;
import com.torritia.entity.EntityIafObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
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
        RenderMobSkull.renderHead(models[ELEMENT], getTextureLocation(skull), skull, entityYaw, poseStack, buffers, light);
    }
}
