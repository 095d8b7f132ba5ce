package com.torritia.client.render.entity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

/**
 * Living entities the client treats as seated.
 *
 * <p>Weakly held, so an unloaded entity is not kept alive by this set.
 */
@Environment(EnvType.CLIENT)
public final class VirtualRiders {

	/**
	 * Members are matched by equals and hashCode. An entity drops out once nothing else references
	 * it, with no explicit removal.
	 */
	public static final Set<class_1309> SEATED = Collections.newSetFromMap(new WeakHashMap<>());

	private VirtualRiders() {
	}
}
