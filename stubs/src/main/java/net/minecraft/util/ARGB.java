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

    public static int alpha(int color) {
        return color >>> 24;
    }

    public static int red(int color) {
        return color >> 16 & 0xFF;
    }

    public static int green(int color) {
        return color >> 8 & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    public static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    /** A colour from components 0..1. */
    public static int colorFromFloat(float alpha, float red, float green, float blue) {
        // Each channel is rounded to the nearest value here, while the game's ARGB floors it: an
        // alpha of 0.5 gives 128 here and 127 there.
        return color(Math.round(alpha * 255.0F), Math.round(red * 255.0F), Math.round(green * 255.0F), Math.round(blue * 255.0F));
    }
}
