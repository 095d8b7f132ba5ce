package com.torritia.client.render.entity;

import com.torritia.client.render.BufferSource;
import com.torritia.client.render.IafItemRender;
import com.torritia.entity.EntityIafObject;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Draws the knot of a chain tied to a fence post as a chain; the chains themselves are drawn by {@link RenderChain}. */
public class RenderChainTie extends IafEntityRenderer<EntityIafObject> {
    private static final ItemStack CHAIN = new ItemStack(Items.IRON_CHAIN);

    public RenderChainTie(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(EntityIafObject entity, float entityYaw, float partialTicks, PoseStack poseStack, BufferSource buffers, int light) {
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.25F, 0.0F);
        IafItemRender.render(CHAIN, ItemDisplayContext.FIXED, light, poseStack, buffers);
        poseStack.popPose();
    }
}
