package com.torritia.client.model;

import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.basic.BasicEntityModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * What every myrmex caste shares: thorax, abdomen, a head with two mandibles and six legs that
 * walk in two alternating sets of three. Castes add their own parts in their constructors, then
 * call {@link #updateDefaultPose()}.
 */
public abstract class ModelMyrmexBase extends BasicEntityModel<LivingEntity> {
    public final AdvancedModelBox thorax;
    public final AdvancedModelBox abdomen;
    public final AdvancedModelBox head;
    public final AdvancedModelBox mandibleLeft;
    public final AdvancedModelBox mandibleRight;
    /** Left legs front to back, then right legs front to back. */
    public final List<AdvancedModelBox> legs = new ArrayList<>();

    protected ModelMyrmexBase() {
        textureWidth = 128;
        textureHeight = 64;
        thorax = part("thorax", 0, 16, 0, 0, 0, -4, -3, -5, 8, 6, 10);
        abdomen = part("abdomen", 0, -1, 5, 0, 16, -5, -3, 0, 10, 8, 12);
        abdomen.rotateAngleX = -0.2F;
        head = part("head", 0, -1, -5, 36, 0, -4, -4, -7, 8, 7, 7);
        mandibleLeft = part("mandible_left", 2, 1, -7, 66, 0, -1, -1, -5, 2, 2, 5);
        mandibleRight = part("mandible_right", -2, 1, -7, 80, 0, -1, -1, -5, 2, 2, 5);
        head.addChild(mandibleLeft);
        head.addChild(mandibleRight);
        thorax.addChild(abdomen);
        thorax.addChild(head);
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 3; i++) {
                float x = side == 0 ? 4 : -4;
                AdvancedModelBox leg = part((side == 0 ? "leg_left" : "leg_right") + (i + 1), x, 1, -3 + i * 3,
                        0, 40, side == 0 ? 0 : -10, -1, -1, 10, 2, 2);
                // Legs splay out and down, the front and back pairs turned forwards and backwards.
                leg.setRotateAngle(0.0F, (side == 0 ? -1 : 1) * (i - 1) * 0.5F, (side == 0 ? 1 : -1) * 0.6F);
                thorax.addChild(leg);
                legs.add(leg);
            }
        }
    }

    @Override
    public Iterable<AdvancedModelBox> parts() {
        return List.of(thorax);
    }

    @Override
    public void setupAnim(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        resetToDefaultPose();
        head.rotateAngleY += netHeadYaw * Mth.DEG_TO_RAD;
        head.rotateAngleX += headPitch * Mth.DEG_TO_RAD;
        for (int i = 0; i < legs.size(); i++) {
            // Front and back left with the middle right, and the other three, move together.
            float phase = (i % 3 % 2 == 0) == (i < 3) ? 0.0F : Mth.PI;
            AdvancedModelBox leg = legs.get(i);
            leg.rotateAngleY += Mth.cos(limbSwing * 0.9F + phase) * 0.5F * limbSwingAmount;
            leg.rotateAngleZ += Math.max(0.0F, Mth.sin(limbSwing * 0.9F + phase)) * 0.3F * limbSwingAmount * (i < 3 ? 1 : -1);
        }
        float bite = attackTime > 0.0F ? Mth.sin(attackTime * Mth.PI) * 0.5F : Mth.sin(ageInTicks * 0.1F) * 0.05F;
        mandibleLeft.rotateAngleY -= bite;
        mandibleRight.rotateAngleY += bite;
        abdomen.rotateAngleX += Mth.sin(ageInTicks * 0.08F) * 0.03F;
    }
}
