// Stand-in for Minecraft's ARGB (host API, plain; not the real game).
package net.minecraft.util;

public final class ARGB {
    private ARGB() {
    }

    /** White with the given alpha (0..1). */
    public static int white(float alpha) {
        return (int) (alpha * 255.0F) << 24 | 0xFFFFFF;
    }

    public static int opaque(int color) {
        return color | 0xFF000000;
    }
}
