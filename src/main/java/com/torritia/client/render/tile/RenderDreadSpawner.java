package com.torritia.client.render.tile;

import com.torritia.entity.tile.TileEntityDreadSpawner;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * The dread spawner's renderer. The spawner keeps its mob to itself (no accessor), so no spinning mob is drawn in the
 * cage; the cage is the block's own model.
 */
public class RenderDreadSpawner extends IafBlockEntityRenderer<TileEntityDreadSpawner> {
    public RenderDreadSpawner(BlockEntityRendererProvider.Context context) {
    }
}
