/*
 * Converts between the channel order an image stores and ARGB, so callers can read and write
 * pixels in ARGB.
 */
package com.torritia.client.texture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;

@Environment(EnvType.CLIENT)
public final class Pixels {

	private Pixels() {
	}

	/** Swaps the red and blue channels (ABGR <-> ARGB). */
	private static int swap(int color) {
		// Alpha and green stay in place, and bits 16–23 trade places with bits 0–7, so 0x11223344
		// becomes 0x11443322. The & 0xff drops the sign bits that the shift copies in.
		return (color & 0xff00ff00) | ((color >> 16) & 0xff) | ((color & 0xff) << 16);
	}

	public static int argb(class_1011 image, int x, int y) {
		return swap(image.method_4315(x, y));
	}

	public static void setArgb(class_1011 image, int x, int y, int argb) {
		image.method_4305(x, y, swap(argb));
	}
}
