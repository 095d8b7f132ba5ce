package com.torritia.client.render.entity.layer;

import com.torritia.client.model.ModelTroll;
import com.torritia.client.model.ModelTrollWeapon;
import com.torritia.client.render.BufferSource;
import com.torritia.client.render.entity.IafMobRenderer;
import com.torritia.client.render.entity.IafRenderLayer;
import com.torritia.entity.EntityTroll;
import com.torritia.item.ItemTrollWeapon;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;

/** Draws the troll weapon a troll holds in its main hand, gripped in its right fist with the head held forward. */
public class LayerTrollWeapon extends IafRenderLayer<EntityTroll, ModelTroll> {
    private final ModelTrollWeapon weaponModel = new ModelTrollWeapon();

    public LayerTrollWeapon(IafMobRenderer<EntityTroll, ModelTroll> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, BufferSource buffers, int packedLight, EntityTroll troll, float limbSwing,
            float limbSwingAmount, float partialTicks, float ticks, float netHeadYaw, float headPitch) {
        // Only a troll weapon is drawn; the model of any other item does not fit a troll's fist.
        if (!(troll.getMainHandItem().getItem() instanceof ItemTrollWeapon weapon)) {
            return;
        }
        poseStack.pushPose();
        getParentModel().rightArm.translateRotate(poseStack);
        // The fist is at the end of the 20-pixel arm; the haft is gripped 4 pixels above its lower end.
        poseStack.translate(0.0F, 17.0F / 16.0F, 0.0F);
        poseStack.rotateDegrees(Axis.XP, 90.0F);
        poseStack.translate(0.0F, -20.0F / 16.0F, 0.0F);
        weaponModel.renderToBuffer(poseStack, buffers.getBuffer(RenderTypes.entityCutout(weapon.weapon.TEXTURE)),
                packedLight, OverlayTexture.NO_OVERLAY, -1);
        poseStack.popPose();
    }
}
