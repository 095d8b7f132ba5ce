package com.torritia.client.render.entity;

import com.torritia.client.render.BufferSource;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

/** Draws the shell of ice around a frozen entity: a see-through ice box a little larger than its hit box. */
public final class RenderFrozenState {
    private static final Identifier ICE = Identifier.withDefaultNamespace("textures/block/ice.png");
    /** The ice shows the entity through it. */
    private static final int TINT = 0xB0FFFFFF;
    /** How far the shell stands off the hit box on every side. */
    private static final float MARGIN = 0.1F;

    private RenderFrozenState() {
    }

    /** Draws the shell; the pose stack is at the entity's feet. */
    public static void render(LivingEntity entity, PoseStack poseStack, BufferSource buffers, int light) {
        float w = entity.getBbWidth() / 2.0F + MARGIN;
        float h = entity.getBbHeight() + MARGIN;
        PoseStack.Pose pose = poseStack.last();
        VertexConsumer consumer = buffers.getBuffer(RenderTypes.entityTranslucent(ICE));
        // Bottom, top, then the four sides, each face seen from outside.
        face(consumer, pose, light, 0, -1, 0, -w, 0, w, -w, 0, -w, w, 0, -w, w, 0, w);
        face(consumer, pose, light, 0, 1, 0, -w, h, -w, -w, h, w, w, h, w, w, h, -w);
        face(consumer, pose, light, 0, 0, -1, w, 0, -w, -w, 0, -w, -w, h, -w, w, h, -w);
        face(consumer, pose, light, 0, 0, 1, -w, 0, w, w, 0, w, w, h, w, -w, h, w);
        face(consumer, pose, light, -1, 0, 0, -w, 0, -w, -w, 0, w, -w, h, w, -w, h, -w);
        face(consumer, pose, light, 1, 0, 0, w, 0, w, w, 0, -w, w, h, -w, w, h, w);
    }

    /** One face from its four corners, counter-clockwise seen from outside; the texture is stretched over it. */
    private static void face(VertexConsumer consumer, PoseStack.Pose pose, int light, float nx, float ny, float nz,
            float x0, float y0, float z0, float x1, float y1, float z1,
            float x2, float y2, float z2, float x3, float y3, float z3) {
        vertex(consumer, pose, light, nx, ny, nz, x0, y0, z0, 0.0F, 1.0F);
        vertex(consumer, pose, light, nx, ny, nz, x1, y1, z1, 1.0F, 1.0F);
        vertex(consumer, pose, light, nx, ny, nz, x2, y2, z2, 1.0F, 0.0F);
        vertex(consumer, pose, light, nx, ny, nz, x3, y3, z3, 0.0F, 0.0F);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int light, float nx, float ny, float nz,
            float x, float y, float z, float u, float v) {
        consumer.addVertex(pose, x, y, z).setColor(TINT).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light).setNormal(pose, nx, ny, nz);
    }
}
