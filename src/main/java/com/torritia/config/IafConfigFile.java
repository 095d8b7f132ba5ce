/*
 * Reads a JSON object from the config directory and copies each entry whose key matches a public
 * static non-final field of the holder class into that field, converted by Gson using the field's
 * generic type. It then rewrites the file from those fields alone, so missing keys gain their
 * current values and unknown keys are dropped.
 */
package com.torritia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritia.IafMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Reflective JSON config backed by the public static non-final fields of a holder class. */
public final class IafConfigFile {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private IafConfigFile() {
	}

	/**
	 * Moves previous-name config files in the config directory to their new names,
	 * unless a file with the new name already exists.
	 */
	public static void moveOld() {
		Path dir = FabricLoader.getInstance().getConfigDir();
		move(dir.resolve("torritia.json"), dir.resolve("iceandfire_fabric.json"));
		move(dir.resolve("torritia"), dir.resolve("iceandfire_fabric"));
	}

	private static void move(Path from, Path to) {
		// Skips when the target exists, so an existing new-name file is never overwritten; a
		// failed move is only logged.
		if (Files.exists(from) && !Files.exists(to)) {
			try {
				Files.move(from, to);
			} catch (IOException e) {
				IafMod.LOGGER.warn("Could not move {} to {}", from, to, e);
			}
		}
	}

	/** Loads {@code fileName} from the config directory into the holder's static fields and rewrites it. */
	public static void load(Class<?> holder, String fileName) {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(fileName);
		JsonObject json = new JsonObject();

		if (Files.exists(path)) {
			try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
				// A root that is not an object throws here and, like a parse error, returns
				// without touching any field or rewriting the file.
				json = JsonParser.parseReader(reader).getAsJsonObject();
			} catch (Exception e) {
				IafMod.LOGGER.error("Could not read config {}, using defaults", path, e);
				return;
			}
		}

		JsonObject out = new JsonObject();
		for (Field field : holder.getFields()) {
			int mod = field.getModifiers();
			// Constants and instance fields are skipped; getFields also returns public fields
			// inherited from superclasses.
			if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
				continue;
			}
			try {
				JsonElement value = json.get(field.getName());
				// An absent key leaves the field's initial value in place, and that value is what
				// gets written back.
				if (value != null) {
					field.set(null, GSON.fromJson(value, field.getGenericType()));
				}
				out.add(field.getName(), GSON.toJsonTree(field.get(null), field.getGenericType()));
			} catch (Exception e) {
				// A value that fails to convert skips the add above, so its key is left out of the
				// rewritten file.
				IafMod.LOGGER.warn("Bad config value {} in {}", field.getName(), path, e);
			}
		}

		try {
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
				GSON.toJson(out, writer);
			}
		} catch (IOException e) {
			IafMod.LOGGER.error("Could not write config {}", path, e);
		}
	}
}
