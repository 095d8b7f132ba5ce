/*
 * Supplies the client effects for the "frozen_throne" dimension. init registers a single instance
 * under that id through Fabric's dimension rendering registry, and the overrides darken the fog
 * and turn off thick fog everywhere.
 */
package com.torritia.client.render;

import com.torritia.IafMod;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.minecraft.class_243;
import net.minecraft.class_5294;

/**
 * Client-side sky and fog effects for the frozen throne dimension, registered
 * under the dimension's id.
 */
@Environment(EnvType.CLIENT)
public final class RealmEffects extends class_5294 {

	private RealmEffects() {
		// The cloud height is NaN, and all three flags passed are false.
		super(Float.NaN, false, class_5294.class_5401.field_25641, false, false);
	}

	public static void init() {
		DimensionRenderingRegistry.registerDimensionEffects(IafMod.id("frozen_throne"), new RealmEffects());
	}

	@Override
	public class_243 method_28112(class_243 fogColor, float sunHeight) {
		// Scales each fog colour component by 0.15, so a fog colour of (1.0, 0.8, 0.6) becomes
		// (0.15, 0.12, 0.09).
		return fogColor.method_1021(0.15f);
	}

	@Override
	public boolean method_28110(int x, int y) {
		// Returning false for every x and y means no spot in this dimension gets thick fog.
		return false;
	}
}
