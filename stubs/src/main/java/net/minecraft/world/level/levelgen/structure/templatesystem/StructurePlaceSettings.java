// Stand-in for Minecraft's StructurePlaceSettings (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

/** How a template is placed. */
public class StructurePlaceSettings {
    /** A random source seeded from the position (the same position always gives the same draws). */
    public net.minecraft.util.RandomSource getRandom(net.minecraft.core.BlockPos pos) {
        if (pos == null) return net.minecraft.util.RandomSource.create();
        long seed = (long) (pos.getX() * 3129871) ^ pos.getZ() * 116129781L ^ pos.getY();
        seed = seed * seed * 42317861L + seed * 11L;
        return net.minecraft.util.RandomSource.create(seed >> 16);
    }
}
