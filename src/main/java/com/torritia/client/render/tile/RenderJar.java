package com.torritia.client.render.tile;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The pixie jar's renderer. Its block entity records no pixie yet, so there is nothing to draw over the block's own model.
 */
public class RenderJar extends IafBlockEntityRenderer<BlockEntity> {
    public RenderJar(BlockEntityRendererProvider.Context context) {
    }
}
