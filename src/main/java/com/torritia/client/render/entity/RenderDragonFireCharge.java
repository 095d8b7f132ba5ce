/*
 * Draws a dragon fire or ice charge as a spinning-free block model rather than a sprite, reusing
 * the item renderer. The isFire flag fixed at construction picks a magma block or the dragon ice
 * block, and the pose stack is shifted before the item is drawn.
 */
package com.torritia.client.render.entity;

import com.torritia.block.IafBlockRegistry;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.IafItemRender;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.jetbrains.annotations.NotNull;

public class RenderDragonFireCharge extends IafEntityRenderer<Entity> {

    /**
     * Set once per renderer instance, so fire and ice charges each need their own renderer.
     */
    public boolean isFire;

    public RenderDragonFireCharge(final EntityRendererProvider.Context context, final boolean isFire) {
        super(context);
        this.isFire = isFire;
    }

    /**
     * Block item models sample the block atlas, so that atlas is returned for every entity.
     */
    @Override
    public Identifier getTextureLocation(final Entity entity) {
        return TextureAtlas.LOCATION_BLOCKS;
    }

    @Override
    public void render(@NotNull final Entity entityIn, final float entityYaw, final float partialTicks, final PoseStack matrixStackIn, @NotNull final BufferSource bufferIn, final int packedLightIn) {
        // Paired with popPose below so these translations and rotations never leak into later
        // entity renders.
        matrixStackIn.pushPose();
        matrixStackIn.translate(0, 0.5, 0);
        // The two Y rotations are equal and opposite, so orientation ends unchanged and only the
        // translations between them move the model.
        matrixStackIn.rotateDegrees(Axis.YP, -90);
        matrixStackIn.translate(-0.5, -0.5, 0.5);
        matrixStackIn.rotateDegrees(Axis.YP, 90);
        matrixStackIn.translate(0.5, 0.5, -0.5);
        IafItemRender.render(new ItemStack(isFire ? Blocks.MAGMA_BLOCK : IafBlockRegistry.DRAGON_ICE), ItemDisplayContext.NONE, packedLightIn, matrixStackIn, bufferIn);
        matrixStackIn.popPose();
    }
}
