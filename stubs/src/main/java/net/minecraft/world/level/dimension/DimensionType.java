// Stand-in for Minecraft's DimensionType (host API, plain; not the real game).
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

/** A dimension's fixed properties, as its dimension_type file gives them (only those the stand-in uses). */
public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, double coordinateScale,
        int minY, int height, int logicalHeight, float ambientLight) {
    /** The overworld's: no fixed time, from y -64, 384 high. */
    public static final DimensionType OVERWORLD = new DimensionType(OptionalLong.empty(), true, false, 1.0, -64, 384, 384, 0.0F);

    public boolean hasFixedTime() {
        return fixedTime.isPresent();
    }
}
