/*
 * Particle that draws a siren model tilting past the view for 30 ticks. It rotates about X from
 * -60 to +90 degrees while its alpha rises from 0.05 to 0.55 and falls back. The texture comes
 * from the siren type given at construction.
 */
package com.torritia.client.particle;

import com.torritia.client.model.ModelSiren;
import com.torritia.client.render.entity.RenderSiren;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

public class ParticleSirenAppearance extends AppearanceParticle {
    /**
     * One model is shared by all instances, and it is rendered without a setupAnim call.
     */
    private static final ModelSiren MODEL = new ModelSiren();
    private final int sirenType;

    public ParticleSirenAppearance(final ClientLevel level, final double x, final double y, final double z, final int sirenType) {
        super(level, x, y, z);
        lifetime = 30;
        this.sirenType = sirenType;
    }

    @Override
    protected void draw(final PoseStack poseStack, final Camera camera, final float partialTick, final Buffers buffers) {
        // The lifetime is twice the ghost's, so the same sweep runs half as fast. For example, age
        // 15 gives delta 0.5 and a 15 degree tilt.
        float delta = (age + partialTick) / lifetime;
        // fade the siren in and out as it swoops past, peaking mid-playback
        float alpha = 0.05F + 0.5F * Mth.sin(delta * (float) Math.PI);
        poseStack.rotateDegrees(Axis.XP, delta * 150 - 60);
        // flip to the model's coordinate convention
        poseStack.scale(-1, -1, 1);
        poseStack.translate(0, -1.101f, 1.5f);
        // texture picked from the siren type, drawn fullbright with the fading alpha
        MODEL.renderToBuffer(poseStack, buffers.getBuffer(RenderTypes.entityTranslucent(RenderSiren.getSirenOverlayTexture(sirenType))), 15728880, OverlayTexture.NO_OVERLAY, 1f, 1f, 1f, alpha);
    }
}
