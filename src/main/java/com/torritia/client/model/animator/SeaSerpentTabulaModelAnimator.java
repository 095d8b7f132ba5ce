package com.torritia.client.model.animator;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.ITabulaModelAnimator;
import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.client.model.util.EnumSeaSerpentAnimations;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Poses the sea serpent's model: the body undulates from side to side (fully in water, weakly on
 * land), the head follows the look and the jaw opens with the attack swing.
 */
public class SeaSerpentTabulaModelAnimator implements ITabulaModelAnimator {

    @Override
    public void setRotationAngles(TabulaModel model, Entity entity, float limbSwing, float limbSwingAmount,
                                  float ageInTicks, float netHeadYaw, float headPitch) {
        float strength = entity.isInWater() ? 1.0F : 0.3F;
        model.blendToPose(EnumSeaSerpentAnimations.SWIM.getModel(), Mth.sin(ageInTicks * 0.15F) * strength);
        if (model.attackTime > 0.0F) {
            model.blendToPose(EnumSeaSerpentAnimations.BITE.getModel(), Mth.sin(model.attackTime * Mth.PI));
        }
        AdvancedModelBox head = model.getCube("Head");
        if (head != null) {
            head.rotateAngleY += netHeadYaw * Mth.DEG_TO_RAD;
            head.rotateAngleX += headPitch * Mth.DEG_TO_RAD;
        }
    }
}
