/*
 * Draws a thrown tide trident with its own model rather than an item, in cutout with one skin. It
 * turns the model by the entity's yaw and pitch, each eased by the partial tick, and adds no lift,
 * so the model pivots at the entity's origin.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.client.model.ModelTideTrident;
import com.torritia.client.render.BufferSource;
import com.torritia.entity.EntityIafArrow;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/** Draws a thrown tide trident with its model, pointing along its flight. */
public class RenderTideTrident extends IafEntityRenderer<EntityIafArrow> {
    /** The trident's skin, also used for the item. */
    public static final Identifier TRIDENT = IafMod.id("textures/models/misc/tide_trident.png");

    private final ModelTideTrident model = new ModelTideTrident();

    public RenderTideTrident(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(EntityIafArrow entity) {
        return TRIDENT;
    }

    @Override
    public void render(EntityIafArrow entity, float entityYaw, float partialTicks, PoseStack poseStack, BufferSource buffers, int light) {
        poseStack.pushPose();
        poseStack.rotateDegrees(Axis.YP, Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 90.0F);
        // Yaw takes a -90 and pitch a +90 offset to turn the model from how it is built onto the
        // flight line; pitch 0, for example, still gives a 90 degree turn about Z.
        poseStack.rotateDegrees(Axis.ZP, Mth.lerp(partialTicks, entity.xRotO, entity.getXRot()) + 90.0F);
        // The -1 colour leaves the skin untinted and NO_OVERLAY keeps off the hurt and flash
        // tints.
        model.renderToBuffer(poseStack, buffers.getBuffer(RenderTypes.entityCutout(TRIDENT)), light, OverlayTexture.NO_OVERLAY, -1);
        poseStack.popPose();
    }
}
