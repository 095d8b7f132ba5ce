// Stand-in for Minecraft's QuartPos (host API, plain; not the real game).
package net.minecraft.core;

/** Coordinates of the 4-block cells in which biomes are stored. */
public final class QuartPos {
    private QuartPos() {
    }

    public static int fromBlock(int block) {
        return block >> 2;
    }

}
