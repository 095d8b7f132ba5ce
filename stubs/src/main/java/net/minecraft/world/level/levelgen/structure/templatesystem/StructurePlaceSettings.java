// Stand-in for Minecraft's StructurePlaceSettings (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** How a template is placed: the box it is kept to (none: anywhere) and the processors its blocks go through. */
public class StructurePlaceSettings {
    private BoundingBox boundingBox;
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings setBoundingBox(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
        return this;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }

    public StructurePlaceSettings addProcessor(StructureProcessor processor) {
        processors.add(processor);
        return this;
    }

    public List<StructureProcessor> getProcessors() {
        return processors;
    }

    /** A random source seeded from the position (the same position always gives the same draws). */
    public RandomSource getRandom(BlockPos pos) {
        if (pos == null) return RandomSource.create();
        long seed = (long) (pos.getX() * 3129871) ^ pos.getZ() * 116129781L ^ pos.getY();
        seed = seed * seed * 42317861L + seed * 11L;
        return RandomSource.create(seed >> 16);
    }
}
