package com.torritia.compat;

import net.minecraft.class_3218;
import net.minecraft.class_4538;
import net.minecraft.class_5425;

public final class Levels {

	private Levels() {
	}

	/** On the server, the chunk generator's sea level; otherwise the level's own. */
	public static int seaLevel(class_4538 level) {
		// This check comes first, so levels that expose a server level report the generator's
		// value rather than their own.
		if (level instanceof class_5425 accessor) {
			class_3218 server = accessor.method_8410();

			return server.method_14178().method_12129().method_16398();
		}

		return level.method_8615();
	}
}
