/*
 * Reads a JSON resource bundled with the mod and registers each block id listed in its "cutout"
 * and "translucent" arrays with the matching chunk render layer, through Fabric's block render
 * layer map. A missing resource logs a warning and registers nothing. An IOException while reading
 * logs an error.
 */
package com.torritia.client.render;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritia.IafMod;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_7923;

/**
 * Puts the mod's blocks listed in {@code render_layers.json} into the cutout
 * and translucent chunk passes. Without this map the mod's glass and torches
 * render as solid, opaque boxes.
 */
@Environment(EnvType.CLIENT)
public final class IafRenderLayers {

	private IafRenderLayers() {
	}

	public static void init() {
		try (InputStream in = IafRenderLayers.class.getResourceAsStream("/assets/iceandfire_fabric/render_layers.json")) {
			if (in == null) {
				IafMod.LOGGER.warn("no render_layers.json: the mod's glass and torches will look solid");
				return;
			}
			// The root must be a JSON object whose "cutout" and "translucent" members are arrays
			// of id strings. Each string is passed to IafMod.id to build the block's identifier.
			JsonObject layers = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();

			put(layers, "cutout", class_1921.method_23581());
			put(layers, "translucent", class_1921.method_23583());
		} catch (IOException e) {
			IafMod.LOGGER.error("could not read render_layers.json", e);
		}
	}

	private static void put(JsonObject layers, String name, class_1921 type) {
		for (JsonElement id : layers.getAsJsonArray(name)) {
			// The id is looked up in the block registry, and the result is cast to the block type
			// before it is mapped to the given layer.
			BlockRenderLayerMap.INSTANCE.putBlock((class_2248) class_7923.field_41175.method_10223(IafMod.id(id.getAsString())), type);
		}
	}
}
