package com.torritia.client.render.tile;

import com.torritia.client.model.ModelPixie;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.entity.RenderPixie;
import com.torritia.entity.tile.TileEntityPixieHouse;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.item.BlockItem;

import org.jspecify.annotations.Nullable;

/**
 * Draws the pixie living in a pixie house, standing in the middle of it; the house is the block's own model. Without a
 * block entity (an item being drawn) it draws the house of {@link #metaOverride}'s block instead.
 */
public class RenderPixieHouse<T extends TileEntityPixieHouse> extends IafBlockEntityRenderer<T> {
    private final ModelPixie pixieModel = new ModelPixie();
    /** The house drawn when there is no block entity; set by the item renderer before each draw. */
    public @Nullable BlockItem metaOverride;

    /** {@code context} may be null: the item renderer makes one without it. */
    public RenderPixieHouse(BlockEntityRendererProvider.@Nullable Context context) {
    }

    @Override
    public void render(@Nullable T house, float partialTick, PoseStack poseStack, BufferSource buffers, int light, int overlay) {
        if (house == null) {
            if (metaOverride != null) {
                buffers.collector().submitBlock(poseStack, metaOverride.getBlock().defaultBlockState(), light, overlay, 0);
            }
            return;
        }
        if (!house.hasPixie) {
            return;
        }
        poseStack.pushPose();
        // The pixie at its own size in the middle of the floor; model space is y-down with the feet at 1.5.
        poseStack.translate(0.5F, 0.0F, 0.5F);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        pixieModel.resetToDefaultPose();
        pixieModel.renderToBuffer(poseStack, buffers.getBuffer(RenderTypes.entityCutout(RenderPixie.getPixieTexture(house.pixieType))),
                light, overlay, -1);
        poseStack.popPose();
    }
}
