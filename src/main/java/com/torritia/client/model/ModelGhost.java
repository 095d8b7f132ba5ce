/*
 * Draws a floating ghost as one tree rooted at the body, with the head, both arms and the tail
 * wisp as children, so the body's bob carries them all. The constructor sets the resting arm and
 * tail angles and stores that pose; setupAnim resets to it each frame and adds look, arm drift and
 * tail sway on top.
 */
package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.torritia.entity.EntityGhost;

import java.util.List;

import net.minecraft.util.Mth;

/** A ghost: head, body trailing into a wisp instead of legs, and arms reaching forward. */
public class ModelGhost extends BasicEntityModel<EntityGhost> {
    public final AdvancedModelBox body;
    public final AdvancedModelBox head;
    public final AdvancedModelBox rightArm;
    public final AdvancedModelBox leftArm;
    public final AdvancedModelBox tail;

    public ModelGhost(float modelSize) {
        textureWidth = 64;
        textureHeight = 64;
        body = part("body", 0, 0, 0, 16, 16, -4, 0, -2, 8, 12, 4, modelSize);
        head = part("head", 0, 0, 0, 0, 0, -4, -8, -4, 8, 8, 8, modelSize);
        rightArm = part("right_arm", -5, 2, 0, 40, 16, -3, -2, -2, 4, 12, 4, modelSize);
        rightArm.rotateAngleX = -1.4F;
        leftArm = part("left_arm", 5, 2, 0, 40, 16, -1, -2, -2, 4, 12, 4, modelSize);
        leftArm.rotateAngleX = -1.4F;
        tail = part("tail", 0, 12, 0, 0, 32, -3, 0, -1.5F, 6, 10, 3, modelSize);
        tail.rotateAngleX = 0.3F;
        // Only the body is returned by parts(), so a part left off this list would never be drawn.
        for (AdvancedModelBox part : List.of(head, rightArm, leftArm, tail)) {
            body.addChild(part);
        }
        // This must run after the resting angles above, because each frame's reset returns to what
        // is stored here; called earlier, the arms would lose their -1.4 reach.
        updateDefaultPose();
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(body);
    }

    @Override
    public void setupAnim(EntityGhost ghost, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        resetToDefaultPose();
        head.rotateAngleY += netHeadYaw * Mth.DEG_TO_RAD;
        head.rotateAngleX += headPitch * Mth.DEG_TO_RAD;
        // It floats up and down, the arms drift and the wisp trails behind.
        body.rotationPointY += Mth.sin(ageInTicks * 0.1F) * 1.5F;
        rightArm.rotateAngleX += Mth.sin(ageInTicks * 0.12F) * 0.1F;
        leftArm.rotateAngleX -= Mth.sin(ageInTicks * 0.12F) * 0.1F;
        // At full walking speed (limbSwingAmount 1) the wisp swings back a further 0.5, so from
        // its 0.3 rest, with the cos term between -0.15 and 0.15, it ranges from 0.65 to 0.95.
        tail.rotateAngleX += Mth.cos(ageInTicks * 0.1F) * 0.15F + limbSwingAmount * 0.5F;
    }
}
