package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityCyclops;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

/** Draws a cyclops as a humanoid giant with its held items. */
public class RenderCyclops extends IafHumanoidRenderer<EntityCyclops> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/cyclops/cyclops.png");

    public RenderCyclops(EntityRendererProvider.Context context) {
        super(context, TEXTURE, 1.6F);
    }

    @Override
    protected void scale(HumanoidRenderState state, PoseStack poseStack) {
        // A giant: the humanoid body (about 1.95 blocks) grown to the cyclops' 7.4.
        poseStack.scale(3.8F, 3.8F, 3.8F);
    }
}
