// Stand-in for Minecraft's LookControl (host API, plain; not the real game).
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Where the mob wants to look: for two ticks after being asked, the head turns there, at most the limits a tick. */
public class LookControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(double x, double y, double z) {
        // Fixed limits; the game uses the mob's head-turn speed and maximum head pitch.
        setLookAt(x, y, z, 10.0F, 40.0F);
    }

    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMax;
        this.xMaxRotAngle = xMax;
        this.lookAtCooldown = 2;
    }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMax, xMax);
    }

    public void setLookAt(Entity entity) {
        setLookAt(entity, 10.0F, 40.0F);
    }

    public void tick() {
        // Idle, the game zeroes pitch and turns the head back to the body; this stub leaves both.
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getEyeY();
        double dz = wantedZ - mob.getZ();
        if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) {
            float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.yHeadRot += Mth.clamp(Mth.degreesDifference(mob.yHeadRot, yaw), -yMaxRotSpeed, yMaxRotSpeed);
        }
        float pitch = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI));
        mob.setXRot(mob.getXRot() + Mth.clamp(Mth.degreesDifference(mob.getXRot(), pitch), -xMaxRotAngle, xMaxRotAngle));
    }
}
