package com.torritia.compat;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.class_18;
import net.minecraft.class_2509;
import net.minecraft.class_2960;
import net.minecraft.class_4284;

import org.jetbrains.annotations.Nullable;

/**
 * Describes a piece of saved data: its id, how to create it empty, and the
 * codec that reads and writes it.
 */
public record SavedDataType<T extends class_18>(
	class_2960 id,
	Supplier<T> constructor,
	Codec<T> codec,
	@Nullable class_4284 fixes
) {

	/** Namespace and path joined by {@code _}, with {@code /} folded into {@code _}. */
	public String name() {
		// Example: id ns:a/b gives the name ns_a_b.
		return this.id.method_12836() + "_" + this.id.method_12832().replace('/', '_');
	}

	public class_18.class_8645<T> factory() {
		// Data the codec cannot parse is replaced by a fresh constructor instance instead of
		// failing the load. The registries argument is unused.
		return new class_18.class_8645<>(
			this.constructor,
			(tag, registries) -> this.codec.parse(class_2509.field_11560, tag).result().orElseGet(this.constructor),
			this.fixes);
	}

	@Nullable
	public class_4284 fixes() {
		return this.fixes;
	}
}
