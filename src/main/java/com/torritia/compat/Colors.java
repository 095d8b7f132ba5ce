package com.torritia.compat;

import net.minecraft.class_1767;
import net.minecraft.class_2248;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Looks up vanilla colour variants of a block (e.g. {@code red_candle}) by
 * registry path.
 */
public final class Colors {

	private Colors() {
	}

	public static class_2248 block(class_1767 color, String kind) {
		// The path is the colour's string, an underscore, then kind, as in red_candle. kind must
		// match the suffix of a vanilla block path.
		return (class_2248) class_7923.field_41175.method_10223(class_2960.method_60656(color.method_7792() + "_" + kind));
	}

	public static class_2248 candle(class_1767 color) {
		return block(color, "candle");
	}
}
