package com.torritia.citadel.server.entity;

import net.minecraft.nbt.CompoundTag;

/**
 * Per-entity saved-data slot: an extra {@link CompoundTag} attached to an entity.
 */
public interface EntityDataHolder {

	/**
	 * Returns this entity's stored tag. Callers here replace it wholesale rather than merging.
	 */
	CompoundTag iaf$getData();

	/// Replaces the stored tag.
	void iaf$setData(CompoundTag data);
}
