// Stand-in for Minecraft's BoundingBox (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

/** A box of blocks; both corners inside. */
public class BoundingBox {
    private final int minX;
    private final int minY;
    private final int minZ;
    private final int maxX;
    private final int maxY;
    private final int maxZ;

    /**
     * Keeps the corners as given; the game's constructor reports inverted bounds and swaps them.
     */
    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
    }

    public int minX() { return minX; }
    public int minY() { return minY; }
    public int minZ() { return minZ; }
    public int maxX() { return maxX; }
    public int maxY() { return maxY; }
    public int maxZ() { return maxZ; }

    public boolean isInside(Vec3i pos) {
        return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY
                && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    public boolean intersects(BoundingBox other) {
        return maxX >= other.minX && minX <= other.maxX && maxZ >= other.minZ && minZ <= other.maxZ
                && maxY >= other.minY && minY <= other.maxY;
    }

    public BoundingBox inflatedBy(int by) {
        return new BoundingBox(minX - by, minY - by, minZ - by, maxX + by, maxY + by, maxZ + by);
    }

    public static BoundingBox encapsulating(BoundingBox a, BoundingBox b) {
        return new BoundingBox(Math.min(a.minX, b.minX), Math.min(a.minY, b.minY), Math.min(a.minZ, b.minZ),
                Math.max(a.maxX, b.maxX), Math.max(a.maxY, b.maxY), Math.max(a.maxZ, b.maxZ));
    }

    public net.minecraft.core.BlockPos getCenter() {
        return new net.minecraft.core.BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2,
                minZ + (maxZ - minZ + 1) / 2);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BoundingBox b && b.minX == minX && b.minY == minY && b.minZ == minZ
                && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    public String toString() {
        return "BoundingBox[" + minX + ", " + minY + ", " + minZ + " -> " + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
