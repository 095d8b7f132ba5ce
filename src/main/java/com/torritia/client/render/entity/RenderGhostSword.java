/*
 * Draws a thrown ghost sword as the ghost sword item in the fixed display context, raised a
 * quarter block and turned by the entity's eased yaw and pitch.
 */
package com.torritia.client.render.entity;

import com.torritia.client.render.BufferSource;
import com.torritia.client.render.IafItemRender;
import com.torritia.entity.EntityIafArrow;
import com.torritia.item.IafItemRegistry;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws a flying ghost sword as the ghost sword item, blade first along its flight. */
public class RenderGhostSword extends IafEntityRenderer<EntityIafArrow> {
    private final ItemStack sword = new ItemStack(IafItemRegistry.GHOST_SWORD);

    public RenderGhostSword(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(EntityIafArrow entity, float entityYaw, float partialTicks, PoseStack poseStack, BufferSource buffers, int light) {
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.25F, 0.0F);
        // Yaw is eased between last tick and this one; for example yRotO 10, yRot 20 and
        // partialTicks 0.5 give 15, which the -90 offset turns to -75.
        poseStack.rotateDegrees(Axis.YP, Mth.lerp(partialTicks, entity.yRotO, entity.getYRot()) - 90.0F);
        // Pitch is eased the same way; the extra -45 degrees lines up the item's diagonal blade
        // with the flight.
        poseStack.rotateDegrees(Axis.ZP, Mth.lerp(partialTicks, entity.xRotO, entity.getXRot()) - 45.0F);
        IafItemRender.render(sword, ItemDisplayContext.FIXED, light, poseStack, buffers);
        poseStack.popPose();
    }
}
