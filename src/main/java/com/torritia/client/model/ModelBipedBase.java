package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/**
 * A humanoid: head, body, two arms and two legs that walk, look, ride and swing the right arm to
 * attack. Held items are placed with {@link #translateToHand}.
 */
public abstract class ModelBipedBase<T extends LivingEntity> extends BasicEntityModel<T> {
    public final AdvancedModelBox head;
    public final AdvancedModelBox body;
    public final AdvancedModelBox rightArm;
    public final AdvancedModelBox leftArm;
    public final AdvancedModelBox rightLeg;
    public final AdvancedModelBox leftLeg;

    /** The usual humanoid boxes on a {@code textureWidth}×{@code textureHeight} sheet, grown by {@code inflate}. */
    protected ModelBipedBase(int textureWidth, int textureHeight, float inflate) {
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        head = part("head", 0, 0, 0, 0, 0, -4, -8, -4, 8, 8, 8, inflate);
        body = part("body", 0, 0, 0, 16, 16, -4, 0, -2, 8, 12, 4, inflate);
        rightArm = part("right_arm", -5, 2, 0, 40, 16, -3, -2, -2, 4, 12, 4, inflate);
        leftArm = part("left_arm", 5, 2, 0, 40, 16, -1, -2, -2, 4, 12, 4, inflate);
        rightLeg = part("right_leg", -1.9F, 12, 0, 0, 16, -2, 0, -2, 4, 12, 4, inflate);
        leftLeg = part("left_leg", 1.9F, 12, 0, 0, 16, -2, 0, -2, 4, 12, 4, inflate);
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(head, body, rightArm, leftArm, rightLeg, leftLeg);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        resetToDefaultPose();
        head.rotateAngleY += netHeadYaw * Mth.DEG_TO_RAD;
        head.rotateAngleX += headPitch * Mth.DEG_TO_RAD;

        float walk = Mth.cos(limbSwing * 0.6662F) * limbSwingAmount;
        rightArm.rotateAngleX += walk;
        leftArm.rotateAngleX -= walk;
        rightLeg.rotateAngleX -= walk * 1.4F;
        leftLeg.rotateAngleX += walk * 1.4F;
        // Arms hang with a slight breathing sway.
        rightArm.rotateAngleZ += Mth.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
        leftArm.rotateAngleZ -= Mth.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;

        if (riding) {
            rightArm.rotateAngleX -= 0.63F;
            leftArm.rotateAngleX -= 0.63F;
            rightLeg.rotateAngleX = -1.41F;
            rightLeg.rotateAngleY = 0.31F;
            leftLeg.rotateAngleX = -1.41F;
            leftLeg.rotateAngleY = -0.31F;
        }
        if (attackTime > 0.0F) {
            float swing = Mth.sin(attackTime * Mth.PI);
            rightArm.rotateAngleX -= swing * 1.2F;
            body.rotateAngleY += swing * 0.2F;
        }
    }

    /** Moves {@code poseStack} to the pivot of the arm on {@code side}. */
    public void translateToHand(HumanoidArm side, PoseStack poseStack) {
        (side == HumanoidArm.LEFT ? leftArm : rightArm).translateRotate(poseStack);
    }
}
