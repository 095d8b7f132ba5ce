// Stand-in for Minecraft's LookControl (host API, plain; not the real game).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Where the mob wants to look; turning the head is not modelled. */
public class LookControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(double x, double y, double z) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
    }

    /** The turn limits only matter for turning the head, which is not modelled. */
    public void setLookAt(double x, double y, double z, float yMax, float xMax) {
        setLookAt(x, y, z);
    }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    public void setLookAt(Entity entity) {
        setLookAt(entity, 10.0F, 40.0F);
    }

    public void tick() {
    }
}
