package com.torritia.client.render.tile;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The renderer of a dragon egg frozen in ice. Its block entity records no egg yet, so there is nothing to draw over the block's own model.
 */
public class RenderEggInIce extends IafBlockEntityRenderer<BlockEntity> {
    public RenderEggInIce(BlockEntityRendererProvider.Context context) {
    }
}
