// Stand-in for Minecraft's GenerationStep (host API, plain; not the real game).
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    private GenerationStep() {
    }

    /** The steps of a chunk's decoration, in the order they run (only those the mod names). */
    public enum Decoration {
        SURFACE_STRUCTURES
    }
}
