/*
 * Draws a textured square at the middle of the entity's bounding box. The square is turned by the
 * camera's orientation so it faces the viewer, then scaled to one and a half blocks. It writes
 * four vertices directly into an entity cutout buffer at full light. The push and pop around the
 * drawing leave the caller's pose stack as it found it.
 */
package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.client.render.BufferSource;
import com.torritia.entity.EntityIafFireball;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

/** Draws a lightning dragon's charge as a glowing square that always faces the camera. */
public class RenderDragonLightningCharge extends IafEntityRenderer<EntityIafFireball> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/lightningdragon/charge.png");
    /** The charge glows: drawn at full light whatever the light around it. */
    private static final int FULL_BRIGHT = 15728880;

    public RenderDragonLightningCharge(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(EntityIafFireball entity) {
        return TEXTURE;
    }

    @Override
    public void render(EntityIafFireball entity, float entityYaw, float partialTicks, PoseStack poseStack, BufferSource buffers, int light) {
        poseStack.pushPose();
        // Moves the origin from the feet to the middle of the bounding box, which becomes the
        // square's centre.
        poseStack.translate(0.0F, entity.getBbHeight() / 2.0F, 0.0F);
        CameraRenderState camera = buffers.camera();
        // With no camera the square stays in its unrotated plane at right angles to the z axis.
        if (camera != null) {
            poseStack.rotate(camera.orientation);
        }
        // The vertices span −0.5 to 0.5, so the square ends up 1.5 blocks on each side.
        poseStack.scale(1.5F, 1.5F, 1.5F);
        PoseStack.Pose pose = poseStack.last();
        VertexConsumer consumer = buffers.getBuffer(RenderTypes.entityCutoutNoCull(TEXTURE));
        // V runs opposite to y: the bottom corners take v = 1, so the texture's top row is drawn
        // at the top.
        vertex(consumer, pose, -0.5F, -0.5F, 0.0F, 1.0F);
        vertex(consumer, pose, 0.5F, -0.5F, 1.0F, 1.0F);
        vertex(consumer, pose, 0.5F, 0.5F, 1.0F, 0.0F);
        vertex(consumer, pose, -0.5F, 0.5F, 0.0F, 0.0F);
        poseStack.popPose();
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float u, float v) {
        // A colour of −1 is opaque white, leaving the texture's own colours unchanged.
        consumer.addVertex(pose, x, y, 0.0F).setColor(-1).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT).setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
