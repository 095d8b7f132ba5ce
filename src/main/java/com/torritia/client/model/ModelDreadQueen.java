package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** The dread queen: a humanoid with a crown and a long skirt that follows the legs. */
public class ModelDreadQueen<T extends LivingEntity> extends ModelBipedBase<T> {
    public final AdvancedModelBox crown;
    public final AdvancedModelBox skirt;

    public ModelDreadQueen(float modelSize) {
        super(64, 64, modelSize);
        crown = part("crown", 0, -8, 0, 32, 0, -4.5F, -3, -4.5F, 9, 3, 9, modelSize);
        head.addChild(crown);
        skirt = part("skirt", 0, 12, 0, 0, 32, -4.5F, 0, -3, 9, 11, 6, modelSize);
        body.addChild(skirt);
        updateDefaultPose();
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The skirt flares a little as the legs walk.
        skirt.rotateAngleX += Math.abs(Mth.cos(limbSwing * 0.6662F)) * limbSwingAmount * 0.2F;
    }
}
