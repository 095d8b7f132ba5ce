// Stand-in for Minecraft's AABB (host API, plain; not the real game).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Unlike Minecraft's AABB, which overrides equals and hashCode to compare the six bounds, this
 * stub keeps Object identity, so two boxes with equal bounds are not equal and count as different
 * map keys.
 */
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

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.x, from.y, from.z, to.x, to.y, to.z);
    }

    public AABB(BlockPos from, BlockPos to) {
        this(from.getX(), from.getY(), from.getZ(), to.getX(), to.getY(), to.getZ());
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    public AABB deflate(double amount) {
        return inflate(-amount);
    }

    public AABB deflate(double x, double y, double z) {
        return inflate(-x, -y, -z);
    }

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean contains(Vec3 pos) {
        return contains(pos.x, pos.y, pos.z);
    }

    /** The squared distance from the point to the nearest point of the box; 0 inside it. */
    public double distanceToSqr(Vec3 point) {
        double dx = Math.max(Math.max(minX - point.x, point.x - maxX), 0.0);
        double dy = Math.max(Math.max(minY - point.y, point.y - maxY), 0.0);
        double dz = Math.max(Math.max(minZ - point.z, point.z - maxZ), 0.0);
        return dx * dx + dy * dy + dz * dz;
    }

    public Vec3 getCenter() {
        return new Vec3((minX + maxX) / 2.0, (minY + maxY) / 2.0, (minZ + maxZ) / 2.0);
    }

    public double getXsize() {
        return maxX - minX;
    }

    public double getYsize() {
        return maxY - minY;
    }

    public double getZsize() {
        return maxZ - minZ;
    }

    /** Where the segment from one point to the other first enters the box, if it does. */
    public java.util.Optional<Vec3> clip(Vec3 from, Vec3 to) {
        // A segment that starts inside the box gives its start point here, because enter starts at
        // 0 and every axis yields a negative entry time; Minecraft's clip only counts faces
        // crossed from outside, so it gives empty in that case.
        double enter = 0.0;
        double leave = 1.0;
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] lo = {minX, minY, minZ};
        double[] hi = {maxX, maxY, maxZ};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(delta[i]) < 1.0E-12) {
                if (start[i] < lo[i] || start[i] > hi[i]) return java.util.Optional.empty();
                continue;
            }
            double t0 = (lo[i] - start[i]) / delta[i];
            double t1 = (hi[i] - start[i]) / delta[i];
            enter = Math.max(enter, Math.min(t0, t1));
            leave = Math.min(leave, Math.max(t0, t1));
            if (enter > leave) return java.util.Optional.empty();
        }
        return java.util.Optional.of(from.add(to.subtract(from).scale(enter)));
    }
}
