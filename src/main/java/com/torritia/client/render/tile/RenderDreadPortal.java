package com.torritia.client.render.tile;

import com.torritia.client.render.BufferSource;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/** Draws a dread portal block as a whole cube of starry portal, like the end portal's surface but on every side. */
public class RenderDreadPortal extends IafBlockEntityRenderer<BlockEntity> {
    public RenderDreadPortal(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(@Nullable BlockEntity portal, float partialTick, PoseStack poseStack, BufferSource buffers, int light, int overlay) {
        renderPortalCube(poseStack, buffers);
    }

    /** The six faces of the unit cube at the pose's origin, in the portal render type (also drawn for the item). */
    public static void renderPortalCube(PoseStack poseStack, BufferSource buffers) {
        PoseStack.Pose pose = poseStack.last();
        VertexConsumer consumer = buffers.getBuffer(RenderTypes.endPortal());
        // Each face counter-clockwise seen from outside.
        face(consumer, pose, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1);
        face(consumer, pose, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0, 0);
        face(consumer, pose, 1, 1, 1, 1, 0, 1, 1, 0, 0, 1, 1, 0);
        face(consumer, pose, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 1);
        face(consumer, pose, 0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1);
        face(consumer, pose, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0);
    }

    private static void face(VertexConsumer consumer, PoseStack.Pose pose, float x0, float y0, float z0, float x1, float y1, float z1,
            float x2, float y2, float z2, float x3, float y3, float z3) {
        consumer.addVertex(pose, x0, y0, z0);
        consumer.addVertex(pose, x1, y1, z1);
        consumer.addVertex(pose, x2, y2, z2);
        consumer.addVertex(pose, x3, y3, z3);
    }
}
