/*
 * Draws a pixie as one tree rooted at the body, with the head, arms, legs and both wings as
 * children, so the body's hover bob carries them all. The constructor places the parts on a 32×32
 * sheet and stores the pose; setupAnim resets to it each frame and adds look, wing beats, a limb
 * dangle and the bob. The pose depends only on age and look, not on either limb swing input.
 */
package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.torritia.entity.EntityPixie;

import java.util.List;

import net.minecraft.util.Mth;

/** A pixie: a tiny humanoid with two pairs of fast-beating wings. */
public class ModelPixie extends BasicEntityModel<EntityPixie> {
    public final AdvancedModelBox body;
    public final AdvancedModelBox head;
    public final AdvancedModelBox rightArm;
    public final AdvancedModelBox leftArm;
    public final AdvancedModelBox rightLeg;
    public final AdvancedModelBox leftLeg;
    public final AdvancedModelBox rightWing;
    public final AdvancedModelBox leftWing;

    public ModelPixie() {
        textureWidth = 32;
        textureHeight = 32;
        body = part("body", 0, 16, 0, 0, 8, -1.5F, 0, -1, 3, 4, 2);
        head = part("head", 0, 0, 0, 0, 0, -2, -4, -2, 4, 4, 4);
        rightArm = part("right_arm", -2, 0.5F, 0, 10, 8, -1, 0, -0.5F, 1, 4, 1);
        leftArm = part("left_arm", 2, 0.5F, 0, 14, 8, 0, 0, -0.5F, 1, 4, 1);
        rightLeg = part("right_leg", -0.75F, 4, 0, 10, 14, -0.5F, 0, -0.5F, 1, 4, 1);
        leftLeg = part("left_leg", 0.75F, 4, 0, 14, 14, -0.5F, 0, -0.5F, 1, 4, 1);
        // The wings have zero depth, so each is a flat 6×7 plane hinged near the back of the body,
        // the right one spanning x -6 to 0 and the left 0 to 6.
        rightWing = part("right_wing", -0.5F, 1, 1, 0, 20, -6, -3, 0, 6, 7, 0);
        leftWing = part("left_wing", 0.5F, 1, 1, 12, 20, 0, -3, 0, 6, 7, 0);
        for (AdvancedModelBox part : List.of(head, rightArm, leftArm, rightLeg, leftLeg, rightWing, leftWing)) {
            body.addChild(part);
        }
        updateDefaultPose();
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(body);
    }

    @Override
    public void setupAnim(EntityPixie pixie, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        resetToDefaultPose();
        head.rotateAngleY += netHeadYaw * Mth.DEG_TO_RAD;
        head.rotateAngleX += headPitch * Mth.DEG_TO_RAD;
        // One beat takes about 3.9 ticks (2π / 1.6). Since the 0.4 offset and the ±0.5 flap add,
        // each wing turns between -0.1 and 0.9 from rest, the left with the opposite sign so the
        // pair mirror each other.
        float flap = Mth.cos(ageInTicks * 1.6F) * 0.5F;
        rightWing.rotateAngleY += 0.4F + flap;
        leftWing.rotateAngleY -= 0.4F + flap;
        // Limbs dangle while hovering.
        float dangle = Mth.sin(ageInTicks * 0.1F) * 0.1F;
        rightLeg.rotateAngleX += dangle;
        leftLeg.rotateAngleX -= dangle;
        rightArm.rotateAngleZ += 0.1F + dangle;
        leftArm.rotateAngleZ -= 0.1F + dangle;
        body.rotationPointY += Mth.sin(ageInTicks * 0.15F) * 0.5F;
    }
}
