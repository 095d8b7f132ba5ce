/*
 * Default methods mixed into CompoundTag add typed reads that fall back to a value the caller
 * gives, plus codec reads and writes. Each method casts this to the tag class through self(), so
 * they work only on an object that really is a CompoundTag. Codec work here always uses plain NBT
 * ops, with no registry access.
 */
package com.torritia.compat;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2520;

import org.jetbrains.annotations.Nullable;

/**
 * Getters with fallbacks and codec helpers for {@code CompoundTag}, applied to
 * the tag class via mixin.
 */
public interface CompoundTagCompat {

	private class_2487 self() {
		return (class_2487) this;
	}

	default int iceandfire_fabric$getIntOr(String key, int fallback) {
		// Type id 99 matches any numeric tag, so a key stored as any number type passes the check
		// and is read as an int. A missing key or a non-numeric value gives the fallback. The
		// other numeric getters below follow the same rule.
		return this.self().method_10573(key, 99) ? this.self().method_10550(key) : fallback;
	}

	default boolean iceandfire_fabric$getBooleanOr(String key, boolean fallback) {
		return this.self().method_10573(key, 99) ? this.self().method_10577(key) : fallback;
	}

	default float iceandfire_fabric$getFloatOr(String key, float fallback) {
		return this.self().method_10573(key, 99) ? this.self().method_10583(key) : fallback;
	}

	default long iceandfire_fabric$getLongOr(String key, long fallback) {
		return this.self().method_10573(key, 99) ? this.self().method_10537(key) : fallback;
	}

	default double iceandfire_fabric$getDoubleOr(String key, double fallback) {
		return this.self().method_10573(key, 99) ? this.self().method_10574(key) : fallback;
	}

	default byte iceandfire_fabric$getByteOr(String key, byte fallback) {
		return this.self().method_10573(key, 99) ? this.self().method_10571(key) : fallback;
	}

	default short iceandfire_fabric$getShortOr(String key, short fallback) {
		return this.self().method_10573(key, 99) ? this.self().method_10568(key) : fallback;
	}

	default String iceandfire_fabric$getStringOr(String key, String fallback) {
		// Type 8 is the string tag, so only a string value is returned. A numeric value under the
		// key gives the fallback.
		return this.self().method_10573(key, 8) ? this.self().method_10558(key) : fallback;
	}

	default class_2499 iceandfire_fabric$getListOrEmpty(String key) {
		// A missing key or a non-list value gives a new empty list, and that list is not stored in
		// the tag.
		return this.self().method_10580(key) instanceof class_2499 list ? list : new class_2499();
	}

	/** Parses the value with the codec; a missing key or bad data reads as empty. */
	default <T> Optional<T> iceandfire_fabric$read(String key, Codec<T> codec) {
		class_2520 value = this.self().method_10580(key);

		// Parsing uses plain NBT ops without registries, so a codec that needs registry lookups
		// gets none here.
		return value == null ? Optional.empty() : codec.parse(class_2509.field_11560, value).result();
	}

	/** Encodes the value with the codec; a failed encode writes nothing. */
	default <T> void iceandfire_fabric$store(String key, Codec<T> codec, T value) {
		// The encoded tag replaces whatever was stored under the key before.
		codec.encodeStart(class_2509.field_11560, value).result().ifPresent(encoded -> this.self().method_10566(key, encoded));
	}

	/** Does nothing for null. */
	default <T> void iceandfire_fabric$storeNullable(String key, Codec<T> codec, @Nullable T value) {
		if (value != null) {
			this.iceandfire_fabric$store(key, codec, value);
		}
	}
}
