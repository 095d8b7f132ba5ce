// Stand-in for Minecraft's VoxelShape (host API, plain; not the real game).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

/** A shape made of boxes. */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
    }

    /** The highest coordinate along the axis; negative infinity for an empty shape. */
    public double max(net.minecraft.core.Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (net.minecraft.world.phys.AABB box : toAabbs()) max = Math.max(max, box.max(axis));
        return max;
    }
}
