// Stand-in for Minecraft's Brightness (host API, plain; not the real game).
package net.minecraft.util;

/** Block and sky light, 0 to 15 each. */
public record Brightness(int block, int sky) {
    public static final Brightness FULL_BRIGHT = new Brightness(15, 15);
}
