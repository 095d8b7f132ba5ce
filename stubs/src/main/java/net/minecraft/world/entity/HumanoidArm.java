// Stand-in for Minecraft's HumanoidArm (host API, plain; not the real game).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
