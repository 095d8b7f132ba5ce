package com.torritia.client.render.tile;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The lectern's renderer. Its block entity holds no book yet, so there is nothing to draw over the block's own model.
 */
public class RenderLectern extends IafBlockEntityRenderer<BlockEntity> {
    public RenderLectern(BlockEntityRendererProvider.Context context) {
    }
}
