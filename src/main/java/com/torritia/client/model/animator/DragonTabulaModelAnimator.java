package com.torritia.client.model.animator;

import com.torritia.citadel.animation.Animation;
import com.torritia.citadel.client.model.AdvancedModelBox;
import com.torritia.citadel.client.model.ITabulaModelAnimator;
import com.torritia.citadel.client.model.TabulaModel;
import com.torritia.client.model.util.DragonAnimationsLibrary;
import com.torritia.client.model.util.EnumDragonModelTypes;
import com.torritia.client.model.util.EnumDragonPoses;
import com.torritia.entity.EntityDragonBase;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Poses a dragon's Tabula model from the dragon's state: the flying or sleeping pose of its type,
 * the head following the look, legs walking, wings flapping in flight, a swaying tail and the jaw
 * opening for breath, bites and roars. Any other entity drawn with the model (a skull) keeps the
 * default pose.
 */
public abstract class DragonTabulaModelAnimator implements ITabulaModelAnimator {
    private final EnumDragonModelTypes type;

    protected DragonTabulaModelAnimator(EnumDragonModelTypes type) {
        this.type = type;
    }

    @Override
    public void setRotationAngles(TabulaModel model, Entity entity, float limbSwing, float limbSwingAmount,
                                  float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(entity instanceof EntityDragonBase dragon)) {
            return;
        }
        boolean dead = dragon.isModelDead();
        boolean sleeping = dead || dragon.isSleeping();
        boolean flying = !sleeping && (dragon.isFlying() || dragon.isHovering());
        if (sleeping) {
            // The corpse settles into the sleeping pose as its death pose progresses.
            model.blendToPose(DragonAnimationsLibrary.getModel(EnumDragonPoses.SLEEPING, type),
                    dead ? Mth.clamp(dragon.modelDeadProgress / 20.0F, 0.0F, 1.0F) : 1.0F);
        } else if (flying) {
            model.blendToPose(DragonAnimationsLibrary.getModel(EnumDragonPoses.FLYING, type), 1.0F);
        }
        if (dead) {
            return;
        }

        // The look is shared out along the neck and head.
        if (!sleeping) {
            float yaw = netHeadYaw * Mth.DEG_TO_RAD / 3.0F;
            float pitch = headPitch * Mth.DEG_TO_RAD / 3.0F;
            for (String name : new String[] {"Neck1", "Neck2", "Head"}) {
                turn(model, name, pitch, yaw, 0.0F);
            }
        }

        // Legs walk on the ground; wings beat in the air.
        if (flying) {
            float flap = Mth.cos(ageInTicks * 0.3F) * 0.6F;
            turn(model, "WingL", 0.0F, 0.0F, flap);
            turn(model, "WingR", 0.0F, 0.0F, -flap);
        } else if (!sleeping) {
            float walk = Mth.cos(limbSwing * 0.5F) * 0.8F * limbSwingAmount;
            turn(model, "ThighL", walk, 0.0F, 0.0F);
            turn(model, "ThighR", -walk, 0.0F, 0.0F);
            turn(model, "ForeThighL", -walk, 0.0F, 0.0F);
            turn(model, "ForeThighR", walk, 0.0F, 0.0F);
        }

        // The tail sways slowly, each segment behind the one before it; the chest breathes.
        float sway = sleeping ? 0.04F : 0.1F;
        for (int i = 1; i <= 3; i++) {
            turn(model, "Tail" + i, 0.0F, Mth.sin(ageInTicks * 0.08F - i * 0.6F) * sway, 0.0F);
        }
        turn(model, "BodyUpper", Mth.sin(ageInTicks * 0.06F) * 0.02F, 0.0F, 0.0F);

        // The jaw opens while breathing and follows the bite and roar animations.
        float jaw = 0.0F;
        if (dragon.isBreathingFire()) {
            jaw = 0.6F;
        } else {
            Animation animation = dragon.getAnimation();
            if (animation == EntityDragonBase.ANIMATION_BITE || animation == EntityDragonBase.ANIMATION_ROAR) {
                float progress = (float) dragon.getAnimationTick() / animation.getDuration();
                jaw = Mth.sin(Mth.clamp(progress, 0.0F, 1.0F) * Mth.PI) * 0.7F;
            }
        }
        turn(model, "Jaw", jaw, 0.0F, 0.0F);
    }

    /** Adds the angles to the named cube's rotation; a cube the model lacks is skipped. */
    protected static void turn(TabulaModel model, String name, float x, float y, float z) {
        AdvancedModelBox cube = model.getCube(name);
        if (cube != null) {
            cube.rotateAngleX += x;
            cube.rotateAngleY += y;
            cube.rotateAngleZ += z;
        }
    }
}
