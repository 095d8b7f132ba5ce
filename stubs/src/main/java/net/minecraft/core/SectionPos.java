// Stand-in for Minecraft's SectionPos (host API, plain; not the real game).
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }
}
