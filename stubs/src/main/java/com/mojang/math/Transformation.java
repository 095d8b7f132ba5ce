// Stand-in for Minecraft's Transformation (host API, plain; not the real game).
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Translation, left rotation, scale and right rotation, applied right to left. */
public record Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
    public static Transformation identity() {
        return new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1.0F, 1.0F, 1.0F), new Quaternionf());
    }
}
