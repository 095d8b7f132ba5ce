package com.torritia.client.render.tile;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The podium's renderer. Its block entity holds no item yet, so there is nothing to draw over the block's own model.
 */
public class RenderPodium extends IafBlockEntityRenderer<BlockEntity> {
    public RenderPodium(BlockEntityRendererProvider.Context context) {
    }
}
