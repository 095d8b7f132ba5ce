/*
 * Draws a siren as one tree rooted at the body: the head with its hair, both arms, and a tail
 * chained from tail1 to tail2 to the fin. The constructor tilts the body forward and the head back
 * before storing the pose, so every reset keeps the swimming lean. setupAnim resets each frame and
 * adds look, a tail wave, hair drift and arm sway.
 */
package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;
import com.torritia.entity.EntitySiren;

import java.util.List;

import net.minecraft.util.Mth;

/** A siren: a woman's head, long hair, body and arms above a fish tail ending in a fin. */
public class ModelSiren extends BasicEntityModel<EntitySiren> {
    public final AdvancedModelBox body;
    public final AdvancedModelBox head;
    public final AdvancedModelBox hair;
    public final AdvancedModelBox rightArm;
    public final AdvancedModelBox leftArm;
    public final AdvancedModelBox tail1;
    public final AdvancedModelBox tail2;
    public final AdvancedModelBox fin;

    public ModelSiren() {
        textureWidth = 64;
        textureHeight = 64;
        body = part("body", 0, 8, 0, 16, 16, -4, 0, -2, 8, 12, 4);
        head = part("head", 0, 0, 0, 0, 0, -4, -8, -4, 8, 8, 8);
        hair = part("hair", 0, -6, 3.5F, 32, 0, -4, 0, 0, 8, 14, 1);
        head.addChild(hair);
        rightArm = part("right_arm", -5, 2, 0, 40, 16, -2, -2, -1.5F, 3, 12, 3);
        leftArm = part("left_arm", 5, 2, 0, 40, 16, -1, -2, -1.5F, 3, 12, 3);
        tail1 = part("tail1", 0, 12, 0, 0, 32, -3.5F, 0, -2, 7, 10, 4);
        tail2 = part("tail2", 0, 10, 0, 22, 32, -2.5F, 0, -1.5F, 5, 8, 3);
        fin = part("fin", 0, 8, 0, 0, 48, -5, 0, -0.5F, 10, 6, 1);
        tail2.addChild(fin);
        // Each tail link hangs from the one before, so turning a link also carries every link
        // below it.
        tail1.addChild(tail2);
        for (AdvancedModelBox part : List.of(head, rightArm, leftArm, tail1)) {
            body.addChild(part);
        }
        // The body lies forward as if swimming, the head raised.
        body.rotateAngleX = 0.4F;
        // The head is a child of the body, so this undoes the body's 0.4 tilt for it and keeps the
        // face level.
        head.rotateAngleX = -0.4F;
        updateDefaultPose();
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(body);
    }

    @Override
    public void setupAnim(EntitySiren siren, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        resetToDefaultPose();
        head.rotateAngleY += netHeadYaw * Mth.DEG_TO_RAD;
        head.rotateAngleX += headPitch * Mth.DEG_TO_RAD;
        // The tail beats up and down, faster as she moves; the hair floats.
        float beat = ageInTicks * 0.1F + limbSwing * 0.4F;
        tail1.rotateAngleX += Mth.sin(beat) * 0.15F;
        tail2.rotateAngleX += Mth.sin(beat - 0.8F) * 0.2F;
        fin.rotateAngleX += Mth.sin(beat - 1.6F) * 0.25F;
        hair.rotateAngleX += Mth.sin(ageInTicks * 0.05F) * 0.08F + 0.1F;
        rightArm.rotateAngleZ += 0.15F + Mth.cos(ageInTicks * 0.07F) * 0.05F;
        leftArm.rotateAngleZ -= 0.15F + Mth.cos(ageInTicks * 0.07F) * 0.05F;
    }
}
