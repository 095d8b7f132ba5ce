/*
 * Converts colours between four float channels in [0,1] and one int holding alpha, red, green and
 * blue bytes from high to low; unpacking divides each byte by 255.
 */
package com.torritia.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Packs and unpacks A8R8G8B8 ("argb") colours.
 */
@Environment(EnvType.CLIENT)
public final class Argb {
    private Argb() {}

    /** Pack four [0,1] channels into an int in A8R8G8B8 order. */
    public static int of(float alpha, float red, float green, float blue) {
        // Truncates rather than rounds, so 0.5 packs to 127 and unpacks as 127/255.
        return ((int) (alpha * 255f) & 0xFF) << 24
                | ((int) (red * 255f) & 0xFF) << 16
                | ((int) (green * 255f) & 0xFF) << 8
                | ((int) (blue * 255f) & 0xFF);
    }

    public static float alpha(int color) {
        // The unsigned shift keeps alpha 0xFF at 255 instead of going negative.
        return (color >>> 24) / 255f;
    }

    public static float red(int color) {
        return ((color >> 16) & 0xFF) / 255f;
    }

    public static float green(int color) {
        return ((color >> 8) & 0xFF) / 255f;
    }

    public static float blue(int color) {
        return (color & 0xFF) / 255f;
    }
}
