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

/** Draws a mob skull trophy: the {@code Head} cube of the sea serpent's base model, alone, in bone. */
public class RenderMobSkull extends IafEntityRenderer<EntityIafObject> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/misc/sea_serpent_skull.png");

    private final TabulaModel seaSerpentModel;

    public RenderMobSkull(EntityRendererProvider.Context context, TabulaModel seaSerpentModel) {
        super(context);
        this.seaSerpentModel = seaSerpentModel;
        this.shadowRadius = 0.4F;
    }

    @Override
    public Identifier getTextureLocation(EntityIafObject skull) {
        return TEXTURE;
    }

    @Override
    public void render(EntityIafObject skull, float entityYaw, float partialTicks, PoseStack poseStack, BufferSource buffers, int light) {
        renderHead(seaSerpentModel, TEXTURE, skull, entityYaw, poseStack, buffers, light);
    }

    /** Draws the {@code Head} cube of {@code model} alone, in its default pose, as the trophy {@code skull}. */
    static void renderHead(TabulaModel model, Identifier texture, EntityIafObject skull, float entityYaw, PoseStack poseStack,
            BufferSource buffers, int light) {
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
        head.render(poseStack, buffers.getBuffer(RenderTypes.entityCutout(texture)), light, OverlayTexture.NO_OVERLAY, -1);
        poseStack.popPose();
    }
}
