package com.torritia.client.particle;

import com.torritia.client.render.BufferSource;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * The stare of a cockatrice: a glowing beam from the caster's eyes to the middle of its target.
 * Drawn from the target's feet, in world-aligned axes.
 */
public final class CockatriceBeamRender {
    private static final Identifier BEAM = Identifier.parse("iceandfire_fabric:textures/vfx/beam.png");
    /** Half the beam's width, in blocks. */
    private static final float WIDTH = 0.1F;

    private CockatriceBeamRender() {
    }

    public static void render(LivingEntity target, LivingEntity caster, PoseStack poseStack, BufferSource buffers, float partialTick) {
        // both ends relative to the target's interpolated feet
        Vector3f from = new Vector3f(0, target.getBbHeight() * 0.5F, 0);
        Vector3f to = new Vector3f(
                (float) (Mth.lerp(partialTick, caster.xOld, caster.getX()) - Mth.lerp(partialTick, target.xOld, target.getX())),
                (float) (Mth.lerp(partialTick, caster.yOld, caster.getY()) + caster.getEyeHeight() - Mth.lerp(partialTick, target.yOld, target.getY())),
                (float) (Mth.lerp(partialTick, caster.zOld, caster.getZ()) - Mth.lerp(partialTick, target.zOld, target.getZ())));
        Vector3f dir = new Vector3f(to).sub(from);
        float length = dir.length();
        if (length < 1.0E-3F) {
            return;
        }
        // the texture runs along the beam, one repeat per block, scrolling toward the target
        float v0 = (target.tickCount + partialTick) * 0.1F;
        float v1 = v0 + length;
        VertexConsumer buffer = buffers.getBuffer(RenderTypes.entityTranslucentEmissive(BEAM));
        Matrix4f m = poseStack.last().pose();
        for (Vector3f side : LightningRender.perpendiculars(dir)) {
            side.mul(WIDTH);
            // each ribbon drawn on both faces
            quad(buffer, m, new Vector3f(from).sub(side), new Vector3f(to).sub(side), new Vector3f(to).add(side), new Vector3f(from).add(side), v0, v1);
            quad(buffer, m, new Vector3f(from).add(side), new Vector3f(to).add(side), new Vector3f(to).sub(side), new Vector3f(from).sub(side), v0, v1);
        }
    }

    private static void quad(VertexConsumer buffer, Matrix4f m, Vector3f a, Vector3f b, Vector3f c, Vector3f d, float v0, float v1) {
        vertex(buffer, m, a, 0, v0);
        vertex(buffer, m, b, 0, v1);
        vertex(buffer, m, c, 1, v1);
        vertex(buffer, m, d, 1, v0);
    }

    private static void vertex(VertexConsumer buffer, Matrix4f m, Vector3f p, float u, float v) {
        buffer.addVertex(m, p.x, p.y, p.z)
                .setColor(255, 240, 170, 200)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0x00F000F0)
                .setNormal(0, 1, 0);
    }
}
