/*
 * Draws the lich's flying skull as the vanilla skeleton skull item, lifted a quarter block and
 * turned 180 degrees from the entity's yaw. The single stack is static, so every renderer instance
 * shares it and no stack is made per frame.
 */
package com.torritia.client.render.entity;

import com.torritia.client.render.BufferSource;
import com.torritia.client.render.IafItemRender;
import com.torritia.entity.EntityIafFireball;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Draws a dread lich's flying skull as a skeleton skull facing its flight. */
public class RenderDreadLichSkull extends IafEntityRenderer<EntityIafFireball> {
    private static final ItemStack SKULL = new ItemStack(Items.SKELETON_SKULL);

    public RenderDreadLichSkull(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(EntityIafFireball entity, float entityYaw, float partialTicks, PoseStack poseStack, BufferSource buffers, int light) {
        // The push and matching pop keep the lift and turn from leaking into whatever is drawn
        // next.
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.25F, 0.0F);
        poseStack.rotateDegrees(Axis.YP, 180.0F - entityYaw);
        IafItemRender.render(SKULL, ItemDisplayContext.GROUND, light, poseStack, buffers);
        poseStack.popPose();
    }
}
