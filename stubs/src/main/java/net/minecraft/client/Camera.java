// Stand-in for Minecraft's Camera (host API, plain; not the real game).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

/** Where the view is from: at the entity's eyes, or pulled back behind it in third person. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera for the entity it follows; in third person it backs off by the zoom distance. */
    public void alignWithEntity(Entity entity, float partialTick) {
        setRotation(entity.getYRot(), entity.getXRot());
        position = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
        if (Minecraft.getInstance().options.getCameraType() != CameraType.FIRST_PERSON) {
            float distance = getMaxZoom(4.0F);
            Vec3 back = Vec3.directionFromRotation(xRot, yRot).scale(-distance);
            position = position.add(back);
        }
    }

    /** How far the camera may back off; the stand-in has no blocks in the way, so the full distance. */
    private float getMaxZoom(float distance) {
        return distance;
    }

    private void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(yRot), (float) Math.toRadians(-xRot), 0.0F);
    }

    public Vec3 position() {
        return position;
    }

    public Quaternionf rotation() {
        return rotation;
    }
}
