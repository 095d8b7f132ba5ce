package com.torritia.client.render.entity;

import com.torritia.IafMod;
import com.torritia.entity.EntityIafMob;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;

/** Draws a gorgon as a humanoid with its held items. */
public class RenderGorgon extends HumanoidMobRenderer<EntityIafMob, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {
    public static final Identifier TEXTURE = IafMod.id("textures/models/gorgon/gorgon.png");

    public RenderGorgon(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), 0.4F);
    }

    @Override
    public HumanoidRenderState createRenderState() {
        return new HumanoidRenderState();
    }

    @Override
    public Identifier getTextureLocation(HumanoidRenderState state) {
        return TEXTURE;
    }
}
