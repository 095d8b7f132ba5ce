// Stand-in for Minecraft's AABB (host API, plain; not the real game).
package net.minecraft.world.phys;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB move(double dx, double dy, double dz) {
        return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
    }

    public AABB move(Vec3 by) {
        return move(by.x, by.y, by.z);
    }

    /** Grows the box on the side the movement points to. */
    public AABB expandTowards(Vec3 movement) {
        return new AABB(minX + Math.min(0, movement.x), minY + Math.min(0, movement.y), minZ + Math.min(0, movement.z),
                maxX + Math.max(0, movement.x), maxY + Math.max(0, movement.y), maxZ + Math.max(0, movement.z));
    }

    public double min(net.minecraft.core.Direction.Axis axis) {
        return axis.choose(minX, minY, minZ);
    }

    public double max(net.minecraft.core.Direction.Axis axis) {
        return axis.choose(maxX, maxY, maxZ);
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }

    /** The mean edge length. */
    public double getSize() {
        return (maxX - minX + maxY - minY + maxZ - minZ) / 3.0;
    }
}
