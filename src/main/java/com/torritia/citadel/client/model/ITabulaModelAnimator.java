package com.torritia.citadel.client.model;

import net.minecraft.world.entity.Entity;

/**
 * Poses a {@link TabulaModel}'s named cubes for one frame. The model is in its default pose when
 * this is called.
 */
public interface ITabulaModelAnimator {
    void setRotationAngles(TabulaModel model, Entity entity, float limbSwing, float limbSwingAmount,
                           float ageInTicks, float netHeadYaw, float headPitch);
}
