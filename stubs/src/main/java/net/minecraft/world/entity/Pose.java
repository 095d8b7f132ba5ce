// Stand-in for Minecraft's Pose (host API, plain; not the real game).
package net.minecraft.world.entity;

/** The body pose an entity's size is measured in. */
public enum Pose {
    STANDING,
    SLEEPING
}
