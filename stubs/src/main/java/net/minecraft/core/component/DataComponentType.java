// Stand-in for Minecraft's DataComponentType (host API, plain; not the real game).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import org.jspecify.annotations.Nullable;

/** The key of one kind of data a stack can carry, with the codec that reads it from a tag (none for kinds not written as data). */
public final class DataComponentType<T> {
    private final String name;
    private final @Nullable Codec<T> codec;

    public DataComponentType(String name) {
        this(name, null);
    }

    public DataComponentType(String name, @Nullable Codec<T> codec) {
        this.name = name;
        this.codec = codec;
    }

    public @Nullable Codec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        return name;
    }
}
