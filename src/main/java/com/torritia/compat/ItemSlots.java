package com.torritia.compat;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

public final class ItemSlots {

	private ItemSlots() {
	}

	/**
	 * The equipment slot holding exactly this stack instance, or null.
	 *
	 * <p>The main hand only counts when the stack is selected. Otherwise the first
	 * other slot in declared order that holds it wins.
	 */
	@Nullable
	public static class_1304 slotOf(class_1297 owner, class_1799 stack, boolean selected) {
		if (!(owner instanceof class_1309 living)) {
			return null;
		}

		// Stacks are compared by identity, so an equal copy of the stack is not found.
		if (selected && living.method_6047() == stack) {
			return class_1304.field_6173;
		}

		for (class_1304 slot : class_1304.values()) {
			// The main hand is skipped here, so an unselected stack held there gives null.
			if (slot != class_1304.field_6173 && living.method_6118(slot) == stack) {
				return slot;
			}
		}

		return null;
	}
}
