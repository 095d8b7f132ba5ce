package com.torritia.client.render.tile;

import com.torritia.IafMod;
import com.torritia.client.render.BufferSource;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.object.chest.ChestModel;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jspecify.annotations.Nullable;

/** Draws a ghost chest: the chest model, closed, in the ghost chest's skin from the chest sheet. */
public class RenderGhostChest extends IafBlockEntityRenderer<BlockEntity> {
    private static final SpriteId TEXTURE = new SpriteId(Sheets.CHEST_SHEET, IafMod.id("entity/chest/ghost_chest"));

    private final ChestModel model;
    private final SpriteGetter sprites;

    public RenderGhostChest(BlockEntityRendererProvider.Context context) {
        this.model = new ChestModel(context.entityModelSet().bakeLayer(ModelLayers.CHEST));
        this.sprites = context.sprites();
    }

    @Override
    public void render(@Nullable BlockEntity chest, float partialTick, PoseStack poseStack, BufferSource buffers, int light, int overlay) {
        // The block entity keeps no lid state, so the lid stays shut (openness 0).
        buffers.collector().submitModel((Model) model, 0.0F, poseStack, light, overlay, -1, TEXTURE, sprites, 0);
    }
}
