package com.torritia.compat;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1320;
import net.minecraft.class_1937;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

public final class Entities {

	private Entities() {
	}

	/** Looks the entity up by UUID in the level's entity lookup. */
	@Nullable
	public static class_1297 byUuid(class_1937 level, UUID uuid) {
		// Null when the level's lookup has no entity with that UUID.
		return (class_1297) (Object) level.method_31592().method_31808(uuid);
	}

	/** Registry path without its vanilla group prefix ("generic.armor" -> "armor"), or "stat" if the attribute has no key. */
	public static String attributeName(class_6880<class_1320> attribute) {
		// Only a leading prefix is removed: "generic.attack_damage" gives "attack_damage", but
		// "my.generic.x" is kept whole.
		return attribute.method_40230()
			.map(k -> k.method_29177().method_12832().replaceFirst("^(generic|player|zombie|horse)\\.", ""))
			.orElse("stat");
	}
}
