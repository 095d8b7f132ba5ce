package com.torritia.entity;

import net.minecraft.world.entity.EntityType;

/**
 * The element of a dragon: what it breathes, what its specials do and what hatches from its
 * eggs.
 */
public enum DragonType {
	FIRE,
	ICE,
	LIGHTNING;

	/** The entity type of a dragon of this element (used when an egg hatches). */
	public EntityType<? extends EntityDragonBase> entityType() {
		return switch (this) {
			case FIRE -> IafEntityRegistry.FIRE_DRAGON;
			case ICE -> IafEntityRegistry.ICE_DRAGON;
			case LIGHTNING -> IafEntityRegistry.LIGHTNING_DRAGON;
		};
	}
}
