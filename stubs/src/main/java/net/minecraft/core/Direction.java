// Stand-in for Minecraft's Direction (host API, plain; not the real game).
package net.minecraft.core;

import net.minecraft.util.RandomSource;
import java.util.Locale;
import net.minecraft.util.StringRepresentable;
import java.util.Iterator;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    /** Y first, then the horizontal axis with the smaller movement last. */
    public static Iterable<Axis> axisStepOrder(Vec3 movement) {
        return Math.abs(movement.x) < Math.abs(movement.z) ? List.of(Axis.Y, Axis.Z, Axis.X) : List.of(Axis.Y, Axis.X, Axis.Z);
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        public double choose(double x, double y, double z) {
            return switch (this) {
                case X -> x;
                case Y -> y;
                case Z -> z;
            };
        }

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }


    public Direction getCounterClockWise() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public int get2DDataValue() {
        return switch (this) {
            case SOUTH -> 0;
            case WEST -> 1;
            case NORTH -> 2;
            case EAST -> 3;
            default -> -1;
        };
    }

    public static Direction from2DDataValue(int value) {
        return BY_2D[Math.abs(value % 4)];
    }

    public float toYRot() {
        return (get2DDataValue() & 3) * 90;
    }


    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String getSerializedName() {
        return getName();
    }

    /** The direction whose step best matches the given vector. */
    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting from negative infinity changes the zero vector's result: for (0, 0, 0) every
        // dot is 0, DOWN comes first and beats the start, so DOWN is returned, whereas Minecraft
        // starts from the smallest positive float and keeps NORTH.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction getRandom(RandomSource random) {
        return values()[random.nextInt(6)];
    }
}
