/*
 * Writes values into a compound tag that the caller supplies, mirroring ValueInput with typed
 * puts, raw tag puts, codec writes and nested child writers. Codec encoding uses registry-aware
 * ops when a registry lookup was given and plain NBT ops otherwise, and each child writer carries
 * the same registries. Every write goes straight into the wrapped tag, so the caller sees the
 * changes through its own reference or through tag().
 */
package com.torritia.compat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_6903;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public final class ValueOutput {

	private final class_2487 tag;
	/**
	 * When this is null, codec writes use plain NBT ops.
	 */
	@Nullable
	private final class_7225.class_7874 registries;

	public ValueOutput(class_2487 tag) {
		this(tag, null);
	}

	public ValueOutput(class_2487 tag, @Nullable class_7225.class_7874 registries) {
		this.tag = tag;
		this.registries = registries;
	}

	public class_2487 tag() {
		return this.tag;
	}

	@Nullable
	public class_7225.class_7874 registries() {
		return this.registries;
	}

	DynamicOps<class_2520> ops() {
		// A new registry-ops instance is built on every call.
		return this.registries != null
			? class_6903.method_46632(class_2509.field_11560, this.registries)
			: class_2509.field_11560;
	}

	public void putInt(String key, int value) {
		// Like the other puts below, this replaces any value already under the key, whatever its
		// type.
		this.tag.method_10569(key, value);
	}

	public void putBoolean(String key, boolean value) {
		this.tag.method_10556(key, value);
	}

	public void putFloat(String key, float value) {
		this.tag.method_10548(key, value);
	}

	public void putLong(String key, long value) {
		this.tag.method_10544(key, value);
	}

	public void putDouble(String key, double value) {
		this.tag.method_10549(key, value);
	}

	public void putString(String key, String value) {
		this.tag.method_10582(key, value);
	}

	public void putByte(String key, byte value) {
		this.tag.method_10567(key, value);
	}

	public void putShort(String key, short value) {
		this.tag.method_10575(key, value);
	}

	public void putIntArray(String key, int[] value) {
		this.tag.method_10539(key, value);
	}

	public void put(String key, class_2520 value) {
		this.tag.method_10566(key, value);
	}

	/** A failed encode writes nothing. */
	public <T> void store(String key, Codec<T> codec, T value) {
		codec.encodeStart(this.ops(), value).result().ifPresent(encoded -> this.tag.method_10566(key, encoded));
	}

	/** Null leaves the key as it is. */
	public <T> void storeNullable(String key, Codec<T> codec, @Nullable T value) {
		if (value != null) {
			this.store(key, codec, value);
		}
	}

	/**
	 * Always puts a fresh compound under the key, so an old value is replaced,
	 * not merged into.
	 */
	public ValueOutput child(String key) {
		class_2487 child = new class_2487();

		// The child is attached before anything is written to it, so writes made through the
		// returned writer show up inside this tag.
		this.tag.method_10566(key, child);

		return new ValueOutput(child, this.registries);
	}

	public void discard(String key) {
		// Removing a key that is absent leaves the tag unchanged.
		this.tag.method_10551(key);
	}
}
