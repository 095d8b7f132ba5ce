// Stand-in for Minecraft's PositionMoveRotation (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** A position with its movement and facing, as sent in teleports. */
public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot) {
}
