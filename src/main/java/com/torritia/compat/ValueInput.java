/*
 * Wraps a compound tag, and optionally a registry lookup, for reading saved values. It offers
 * typed getters with fallbacks or Optional results, codec reads of single values and lists, and
 * readers for nested compounds. ops() uses registry-aware ops whenever registries were given. Each
 * child reader gets the same registries, so nested codec reads resolve registry entries the same
 * way as their parent.
 */
package com.torritia.compat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_6903;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Reads values from a {@code CompoundTag}. Codec reads go through registry ops
 * when registries are given, plain NBT ops otherwise.
 */
public final class ValueInput {

	private final class_2487 tag;
	/**
	 * When this is null, codec reads use plain NBT ops.
	 */
	@Nullable
	private final class_7225.class_7874 registries;

	public ValueInput(class_2487 tag) {
		this(tag, null);
	}

	public ValueInput(class_2487 tag, @Nullable class_7225.class_7874 registries) {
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
		// A new registry-ops instance is built on every call, which in listOrEmpty means once per
		// element.
		return this.registries != null
			? class_6903.method_46632(class_2509.field_11560, this.registries)
			: class_2509.field_11560;
	}

	public boolean contains(String key) {
		return this.tag.method_10545(key);
	}

	public int getIntOr(String key, int fallback) {
		// Type id 99 matches any numeric tag, so a long or a byte stored under the key is read
		// here as an int. A missing key or a non-numeric value gives the fallback.
		return this.tag.method_10573(key, 99) ? this.tag.method_10550(key) : fallback;
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return this.tag.method_10573(key, 99) ? this.tag.method_10577(key) : fallback;
	}

	public float getFloatOr(String key, float fallback) {
		return this.tag.method_10573(key, 99) ? this.tag.method_10583(key) : fallback;
	}

	public long getLongOr(String key, long fallback) {
		return this.tag.method_10573(key, 99) ? this.tag.method_10537(key) : fallback;
	}

	public double getDoubleOr(String key, double fallback) {
		return this.tag.method_10573(key, 99) ? this.tag.method_10574(key) : fallback;
	}

	public byte getByteOr(String key, byte fallback) {
		return this.tag.method_10573(key, 99) ? this.tag.method_10571(key) : fallback;
	}

	public short getShortOr(String key, short fallback) {
		return this.tag.method_10573(key, 99) ? this.tag.method_10568(key) : fallback;
	}

	public String getStringOr(String key, String fallback) {
		// Type 8 is the string tag, so any other value type gives the fallback.
		return this.tag.method_10573(key, 8) ? this.tag.method_10558(key) : fallback;
	}

	public Optional<String> getString(String key) {
		// Unlike getStringOr, a missing key and a non-string value both give an empty result
		// rather than a fallback.
		return this.tag.method_10573(key, 8) ? Optional.of(this.tag.method_10558(key)) : Optional.empty();
	}

	public Optional<Integer> getInt(String key) {
		return this.tag.method_10573(key, 99) ? Optional.of(this.tag.method_10550(key)) : Optional.empty();
	}

	/** A missing key or data the codec cannot parse reads as empty. */
	public <T> Optional<T> read(String key, Codec<T> codec) {
		class_2520 value = this.tag.method_10580(key);

		return value == null ? Optional.empty() : codec.parse(this.ops(), value).result();
	}

	/** Entries that fail to parse are skipped. */
	public <T> List<T> listOrEmpty(String key, Codec<T> codec) {
		List<T> out = new ArrayList<>();

		// A missing key or a non-list value gives an empty list. For a list of three entries where
		// the middle one fails to parse, the result holds the first and third, in their original
		// order.
		if (this.tag.method_10580(key) instanceof class_2499 list) {
			for (class_2520 element : list) {
				codec.parse(this.ops(), element).result().ifPresent(out::add);
			}
		}

		return out;
	}

	public Optional<ValueInput> child(String key) {
		// Type 10 is the compound tag, so a key holding any other value type reads as empty.
		return this.tag.method_10573(key, 10) ? Optional.of(new ValueInput(this.tag.method_10562(key), this.registries)) : Optional.empty();
	}

	/** Unlike child(), a missing key still reads as an empty compound. */
	public ValueInput childOrEmpty(String key) {
		// The child reader shares this reader's registries.
		return new ValueInput(this.tag.method_10562(key), this.registries);
	}
}
