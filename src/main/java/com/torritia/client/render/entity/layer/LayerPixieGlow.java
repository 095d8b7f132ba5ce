/*
 * Draws the pixie model a second time with the eyes render type and the pixie's own texture,
 * giving a glow pass over the base render. Exiled pixies get a dimmer tint.
 */
package com.torritia.client.render.entity.layer;

import com.torritia.client.model.ModelPixie;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.entity.IafRenderLayer;
import com.torritia.client.render.entity.RenderPixie;
import com.torritia.entity.EntityExiledPixie;
import com.torritia.entity.EntityPixie;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;

/**
 * Renders the emissive "glow" layer for a pixie, dimmed for exiled pixies.
 */
public class LayerPixieGlow extends IafRenderLayer<EntityPixie, ModelPixie> {
    /**
     * Kept as a RenderPixie, not the generic parent, so the layer can use the same texture that
     * the main renderer chose for this pixie.
     */
    private final RenderPixie render;

    public LayerPixieGlow(RenderPixie renderIn) {
        super(renderIn);
        render = renderIn;
    }

    @Override
    public void render(@NotNull PoseStack matrixStackIn, @NotNull BufferSource bufferIn, int packedLightIn,
                       EntityPixie pixie, float limbSwing, float limbSwingAmount, float partialTicks,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        Identifier texture = render.getTextureLocation(pixie);
        // The tint goes into the red, green and blue channels, so an exiled pixie's glow is 85%
        // brightness with alpha left at 1.
        float glow = pixie instanceof EntityExiledPixie ? 0.85F : 1.0F;
        RenderType renderType = RenderTypes.eyes(texture);
        // Reuses the parent model's current pose, so the glow lines up with the already-animated
        // base model.
        this.getParentModel().renderToBuffer(matrixStackIn, bufferIn.getBuffer(renderType), packedLightIn,
                OverlayTexture.NO_OVERLAY, glow, glow, glow, 1.0F);
    }
}
