/*
 * Rolls a loot table chosen by the caller for an entity and spawns the results from that entity.
 * It builds the context a death would give: the entity, its position, the damage source, the
 * attacker and direct attacker, and, for player kills, the last attacking player and that player's
 * luck. Outside a server level it does nothing.
 */
package com.torritia.compat;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_173;
import net.minecraft.class_181;
import net.minecraft.class_3218;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_8567;

/** Drops an entity's loot from a given table, with the same context a death would give. */
public final class LootDrops {

	private LootDrops() {
	}

	public static void drop(class_1309 entity, class_1282 source, boolean playerKilled, class_5321<class_52> key) {
		if (!(entity.method_37908() instanceof class_3218 level)) {
			return;
		}

		// The table is fetched by key from the server's reloadable registries.
		class_52 table = level.method_8503().method_58576().method_58295(key);
		// Attacker and direct attacker go in through method_51877 because a damage source may have
		// neither. The entity, its position and the source go in through method_51874.
		class_8567.class_8568 builder = new class_8567.class_8568(level)
			.method_51874(class_181.field_1226, entity)
			.method_51874(class_181.field_24424, entity.method_19538())
			.method_51874(class_181.field_1231, source)
			.method_51877(class_181.field_1230, source.method_5529())
			.method_51877(class_181.field_1227, source.method_5526());

		// The player and their luck are added only when the caller reports a player kill and the
		// entity also has a last attacking player.
		if (playerKilled && entity.field_6258 != null) {
			builder = builder
				.method_51874(class_181.field_1233, entity.field_6258)
				.method_51871(entity.field_6258.method_7292());
		}

		// The entity provides the value from method_51851, and each rolled stack is handed to the
		// entity's method_5775.
		table.method_51880(
			builder.method_51875(class_173.field_1173),
			entity.method_51851(),
			entity::method_5775);
	}
}
