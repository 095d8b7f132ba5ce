/*
 * Builds a troll from boxes and poses it each frame. setupAnim first restores the default pose and
 * then adds the look, the walk swing, an idle jaw motion and the attack swing. Head, jaw and arms
 * hang under the body, while the legs are separate roots, so parts() lists the body and both legs.
 */
package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.torritia.entity.EntityTroll;

import java.util.List;

import net.minecraft.util.Mth;

/**
 * A troll: a hunched heavy body with a big head and jaw, long arms and short legs. The weapon is
 * held at {@link #rightArm}'s hand.
 */
public class ModelTroll extends BasicEntityModel<EntityTroll> {
    public final AdvancedModelBox body;
    public final AdvancedModelBox head;
    public final AdvancedModelBox jaw;
    public final AdvancedModelBox rightArm;
    public final AdvancedModelBox leftArm;
    public final AdvancedModelBox rightLeg;
    public final AdvancedModelBox leftLeg;

    public ModelTroll() {
        textureWidth = 128;
        textureHeight = 64;
        body = part("body", 0, 4, 0, 0, 0, -8, -2, -5, 16, 14, 10);
        body.rotateAngleX = 0.3F;
        head = part("head", 0, -2, -2, 52, 0, -5, -9, -6, 10, 9, 9);
        // Cancels the body's forward tilt for the head, which is the body's child, leaving the
        // face level while the torso hunches.
        head.rotateAngleX = -0.3F;
        jaw = part("jaw", 0, -1, -1, 52, 18, -4, 0, -5, 8, 3, 6);
        head.addChild(jaw);
        body.addChild(head);
        rightArm = part("right_arm", -10, 0, 0, 0, 24, -3, -2, -3, 5, 20, 6);
        leftArm = part("left_arm", 10, 0, 0, 22, 24, -2, -2, -3, 5, 20, 6);
        body.addChild(rightArm);
        body.addChild(leftArm);
        rightLeg = part("right_leg", -4.5F, 14, 0, 44, 24, -3, 0, -3, 6, 10, 6);
        leftLeg = part("left_leg", 4.5F, 14, 0, 68, 24, -3, 0, -3, 6, 10, 6);
        // Captured after the tilts, so resetToDefaultPose returns to the hunch rather than to
        // upright boxes.
        updateDefaultPose();
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(body, rightLeg, leftLeg);
    }

    @Override
    public void setupAnim(EntityTroll troll, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Every angle below is added with +=, so without this reset they would pile up frame after
        // frame.
        resetToDefaultPose();
        head.rotateAngleY += netHeadYaw * Mth.DEG_TO_RAD;
        head.rotateAngleX += headPitch * Mth.DEG_TO_RAD;
        // For example, limbSwing 0 and limbSwingAmount 0.5 give walk 0.5: the legs turn ±0.6 rad
        // and the arms ∓0.4 rad, each arm opposite its leg.
        float walk = Mth.cos(limbSwing * 0.5F) * limbSwingAmount;
        rightLeg.rotateAngleX += walk * 1.2F;
        leftLeg.rotateAngleX -= walk * 1.2F;
        rightArm.rotateAngleX -= walk * 0.8F;
        leftArm.rotateAngleX += walk * 0.8F;
        // sin + 1 runs from 0 to 2, so the jaw opens between 0 and 0.1 rad and never closes past
        // the default.
        jaw.rotateAngleX += (Mth.sin(ageInTicks * 0.05F) + 1.0F) * 0.05F;
        // At attackTime 0.5, sin(π/2) = 1 raises the arm by the full 2 rad; it is back at rest at
        // 0 and 1.
        if (attackTime > 0.0F) {
            // The weapon arm is raised and brought down over the swing.
            rightArm.rotateAngleX -= Mth.sin(attackTime * Mth.PI) * 2.0F;
        }
    }
}
