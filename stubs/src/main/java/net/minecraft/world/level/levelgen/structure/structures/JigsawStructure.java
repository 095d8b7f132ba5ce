// Stand-in for Minecraft's JigsawStructure (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.structures;

import net.minecraft.world.level.levelgen.structure.Structure;

/** A structure grown from template pools; it keeps within its maximum distance from the start. */
public abstract class JigsawStructure extends Structure {
    private final MaxDistance maxDistanceFromCenter;

    protected JigsawStructure(StructureSettings settings, MaxDistance maxDistanceFromCenter) {
        super(settings);
        this.maxDistanceFromCenter = maxDistanceFromCenter;
    }

    public record MaxDistance(int horizontal, int vertical) {
    }
}
