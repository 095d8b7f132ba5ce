// Stand-in for Minecraft's WalkAnimationState (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

/** The limb-swing phase and speed of a walking entity; the stand-in moves no limbs, so both stay 0. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    public float speed(float partialTick) {
        return Mth.lerp(partialTick, speedOld, speed);
    }

    public float position(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
