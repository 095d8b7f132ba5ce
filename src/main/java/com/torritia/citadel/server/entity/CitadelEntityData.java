package com.torritia.citadel.server.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/// Static getters/setters for an entity's IaF saved data, stored through the
/// {@link EntityDataHolder} the entity implements.
public final class CitadelEntityData {

	private CitadelEntityData() {}

	public static CompoundTag getCitadelTag(Entity entity) {
		// The entity must implement EntityDataHolder; otherwise the cast throws
		// ClassCastException.
		return ((EntityDataHolder) entity).iaf$getData();
	}

	/**
	 * Same as {@link #getCitadelTag(Entity)}.
	 */
	public static CompoundTag getOrCreateCitadelTag(Entity entity) {
		// Nothing is created here; this returns exactly what the holder returns.
		return getCitadelTag(entity);
	}

	public static void setCitadelTag(Entity entity, CompoundTag compound) {
		((EntityDataHolder) entity).iaf$setData(compound);
	}
}
