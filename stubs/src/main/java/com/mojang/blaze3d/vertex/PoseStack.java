// Stand-in for Blaze3D's PoseStack (host API, plain; not the real game).
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;
import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionfc;

/** A stack of model transforms (position matrix and normal matrix), done with JOML. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void pushPose() {
        Pose top = poses.peek();
        poses.push(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        poses.peek().pose.translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose top = poses.peek();
        top.pose.scale(x, y, z);
        // A uniform scale such as 2, 2, 2 still scales the normal matrix by a half here, whereas
        // the real PoseStack leaves it alone and flips only signs. A zero factor skips the normal
        // matrix entirely here.
        if (x != 0 && y != 0 && z != 0) top.normal.scale(1 / x, 1 / y, 1 / z);
    }

    public void mulPose(Quaternionfc rotation) {
        Pose top = poses.peek();
        top.pose.rotate(rotation);
        top.normal.rotate(rotation);
    }

    public void rotate(Quaternionfc rotation) {
        mulPose(rotation);
    }

    public void rotateDegrees(Axis axis, float degrees) {
        mulPose(axis.rotationDegrees(degrees));
    }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }
    }
}
