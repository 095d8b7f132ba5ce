package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;

import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** A royal (and the swarmer): the myrmex body with a pair of wings that beat while it flies. */
public class ModelMyrmexRoyal extends ModelMyrmexBase {
    public final AdvancedModelBox wingLeft;
    public final AdvancedModelBox wingRight;

    public ModelMyrmexRoyal() {
        wingLeft = wing(this, "wing_left", 1);
        wingRight = wing(this, "wing_right", -1);
        thorax.addChild(wingLeft);
        thorax.addChild(wingRight);
        updateDefaultPose();
    }

    /** A flat wing on the back, on the left for {@code side} 1 and on the right for -1. */
    static AdvancedModelBox wing(BasicEntityModel<?> model, String name, int side) {
        AdvancedModelBox wing = new AdvancedModelBox(model, name);
        wing.setTextureOffset(0, 48).addBox(side > 0 ? 0 : -16, 0, -3, 16, 0, 8);
        wing.setRotationPoint(side * 2, -3, -2);
        wing.setRotateAngle(0.0F, side * -0.3F, side * -0.2F);
        return wing;
    }

    @Override
    public void setupAnim(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        for (AdvancedModelBox wing : List.of(wingLeft, wingRight)) {
            int side = wing == wingLeft ? 1 : -1;
            wing.rotateAngleZ += entity.onGround() ? 0.0F : side * Mth.cos(ageInTicks * 1.4F) * 0.8F;
        }
    }
}
