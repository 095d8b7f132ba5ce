/*
 * Draws a dragon egg entity as a vanilla dragon egg item in the fixed display context. The pose is
 * raised half a block first and restored afterwards, so later drawing on the same stack is
 * unaffected.
 */
package com.torritia.client.render.entity;

import com.torritia.client.render.BufferSource;
import com.torritia.client.render.IafItemRender;
import com.torritia.entity.EntityDragonEgg;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Draws a laid dragon egg. No egg model or egg item exists yet, so it shows as a dragon egg block. */
public class RenderDragonEgg extends IafEntityRenderer<EntityDragonEgg> {
    /**
     * A single shared stack, made once and reused for every egg and frame.
     */
    private static final ItemStack EGG = new ItemStack(Items.DRAGON_EGG);

    public RenderDragonEgg(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.3F;
    }

    @Override
    public void render(EntityDragonEgg entity, float entityYaw, float partialTicks, PoseStack poseStack, BufferSource buffers, int light) {
        poseStack.pushPose();
        // Raises the origin from the entity's feet by half a block before the item is drawn around
        // it.
        poseStack.translate(0.0F, 0.5F, 0.0F);
        IafItemRender.render(EGG, ItemDisplayContext.FIXED, light, poseStack, buffers);
        // Popping undoes the lift so later layers start from the feet again.
        poseStack.popPose();
    }
}
