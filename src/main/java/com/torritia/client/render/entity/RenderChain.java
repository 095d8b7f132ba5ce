package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.client.render.BufferSource;
import com.torritia.entity.props.ChainProperties;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the chains of a chained entity: a straight run of chain links from its middle to the middle of each entity
 * it is chained to, as two crossed strips so it shows from every side.
 */
public final class RenderChain {
    private static final Identifier TEXTURE = IafMod.id("textures/models/misc/chain_link.png");
    /** Length of one link of the texture, in blocks. */
    private static final double LINK = 0.5D;
    /** Half the width of the chain strips. */
    private static final double HALF_WIDTH = 0.1D;

    private RenderChain() {
    }

    /** Draws every chain of {@code entity}; the pose stack is at its feet. */
    public static void render(LivingEntity entity, float partialTick, PoseStack poseStack, BufferSource buffers, int light) {
        Vec3 feet = entity.getPosition(partialTick);
        Vec3 from = new Vec3(0.0D, entity.getBbHeight() / 2.0D, 0.0D);
        VertexConsumer consumer = buffers.getBuffer(RenderTypes.entityCutoutNoCull(TEXTURE));
        PoseStack.Pose pose = poseStack.last();
        for (Entity other : ChainProperties.getChainedTo(entity)) {
            Vec3 to = other.getPosition(partialTick).add(0.0D, other.getBbHeight() / 2.0D, 0.0D).subtract(feet);
            Vec3 along = to.subtract(from);
            double length = along.length();
            if (length < 1.0E-4D) {
                continue;
            }
            Vec3 dir = along.scale(1.0D / length);
            // One strip lies across the chain sideways, the other across it the other way.
            Vec3 side = dir.cross(new Vec3(0.0D, 1.0D, 0.0D));
            if (side.lengthSqr() < 1.0E-6D) {
                side = new Vec3(1.0D, 0.0D, 0.0D);
            }
            side = side.normalize().scale(HALF_WIDTH);
            Vec3 up = dir.cross(side).normalize().scale(HALF_WIDTH);
            strip(consumer, pose, light, from, dir, length, side, up);
            strip(consumer, pose, light, from, dir, length, up, side);
        }
    }

    /** A strip from {@code from} along {@code dir} for {@code length}, {@code across} wide each way, one link per quad. */
    private static void strip(VertexConsumer consumer, PoseStack.Pose pose, int light, Vec3 from, Vec3 dir,
            double length, Vec3 across, Vec3 normal) {
        Vec3 n = normal.normalize();
        for (double start = 0.0D; start < length; start += LINK) {
            double end = Math.min(start + LINK, length);
            // The last link is cut short rather than squeezed.
            float v = (float) ((end - start) / LINK);
            Vec3 a = from.add(dir.scale(start));
            Vec3 b = from.add(dir.scale(end));
            vertex(consumer, pose, light, a.subtract(across), 0.0F, 0.0F, n);
            vertex(consumer, pose, light, a.add(across), 1.0F, 0.0F, n);
            vertex(consumer, pose, light, b.add(across), 1.0F, v, n);
            vertex(consumer, pose, light, b.subtract(across), 0.0F, v, n);
        }
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int light, Vec3 at, float u, float v, Vec3 n) {
        consumer.addVertex(pose, (float) at.x, (float) at.y, (float) at.z).setColor(-1).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
    }
}
