// Stand-in for Minecraft's Shapes (host API, plain; not the real game).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape create(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /** How far the box may move along the axis before it meets one of the shapes. */
    public static double collide(Direction.Axis axis, AABB box, Iterable<VoxelShape> shapes, double movement) {
        // This stub tests each box of each shape directly against the moving box, while Minecraft
        // has each VoxelShape collide over its voxel grid.
        for (VoxelShape shape : shapes) {
            for (AABB other : shape.toAabbs()) {
                if (Math.abs(movement) < 1.0E-7) return 0.0;
                boolean overlaps = true;
                for (Direction.Axis a : Direction.Axis.values()) {
                    if (a != axis && (other.max(a) <= box.min(a) || other.min(a) >= box.max(a))) overlaps = false;
                }
                if (!overlaps) continue;
                if (movement > 0 && other.min(axis) >= box.max(axis) - 1.0E-7) {
                    movement = Math.min(movement, other.min(axis) - box.max(axis));
                } else if (movement < 0 && other.max(axis) <= box.min(axis) + 1.0E-7) {
                    movement = Math.max(movement, other.max(axis) - box.min(axis));
                }
            }
        }
        return movement;
    }
}
