/*
 * Short-lived particle that draws a ghost model swooping across the first-person view for 15
 * ticks. The ghost entity is looked up by id on every frame. The swoop side is chosen at random at
 * construction. Each draw maps the particle's age to a rotation angle and an alpha. Nothing is
 * drawn if the id no longer resolves to an EntityGhost or the camera is not in first person.
 */
package com.torritia.client.particle;

import com.torritia.client.model.ModelGhost;
import com.torritia.client.render.entity.RenderGhost;
import com.torritia.entity.EntityGhost;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

public class ParticleGhostAppearance extends AppearanceParticle {
    /**
     * One model is shared by all instances, so setupAnim runs before each render to pose it for
     * the current ghost.
     */
    private static final ModelGhost MODEL = new ModelGhost(0);
    private final int ghost;
    private final boolean fromLeft;

    public ParticleGhostAppearance(final ClientLevel level, final double x, final double y, final double z, final int ghost) {
        super(level, x, y, z);
        lifetime = 15;
        this.ghost = ghost;
        fromLeft = level.getRandom().nextBoolean();
    }

    @Override
    protected void draw(final PoseStack poseStack, final Camera camera, final float partialTick, final Buffers buffers) {
        // Playback progress runs from 0 to 1 over the lifetime. For example, age 7 plus a partial
        // tick of 0.5 gives 0.5, where alpha peaks at 0.55.
        float delta = (age + partialTick) / lifetime;
        // fade the ghost in and out as it swoops past, peaking mid-playback
        float alpha = 0.05F + 0.5F * Mth.sin(delta * (float) Math.PI);
        final Entity entity = level.getEntity(ghost);
        // only shown while the camera is in first person
        if (entity instanceof final EntityGhost ghostEntity && Minecraft.getInstance().options.getCameraType() == CameraType.FIRST_PERSON) {
            // The angle sweeps from -60 degrees at the start to +90 at the end. For example, it is
            // 15 degrees at delta 0.5.
            final float swoop = delta * 150 - 60;
            if (fromLeft) {
                poseStack.rotateDegrees(Axis.YN, swoop);
                poseStack.rotateDegrees(Axis.ZN, swoop);
            } else {
                poseStack.rotateDegrees(Axis.YP, swoop);
                poseStack.rotateDegrees(Axis.ZP, swoop);
            }
            poseStack.scale(-1, -1, 1);
            poseStack.translate(0, 0.3f, 1.25f);
            // animation driven by the ghost entity's own tick count
            MODEL.setupAnim(ghostEntity, 0, 0, (float) entity.tickCount + partialTick, 0, 0);
            // texture picked from the ghost's color, drawn fullbright with the fading alpha
            MODEL.renderToBuffer(poseStack, buffers.getBuffer(RenderTypes.entityTranslucent(RenderGhost.getGhostOverlayForType(ghostEntity.getColor()))), 15728880, OverlayTexture.NO_OVERLAY, 1f, 1f, 1f, alpha);
        }
    }
}
