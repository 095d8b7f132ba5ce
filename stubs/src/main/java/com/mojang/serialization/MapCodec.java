// Stand-in for DataFixerUpper's MapCodec (library API, plain; not the real DataFixerUpper).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/** Turns a value into map entries and back; {@link #unit} has no entries and always gives its value. */
public abstract class MapCodec<A> {
    public abstract A decodeEmpty();

    /** Reads the value from the entries; a codec with no entries gives {@link #decodeEmpty()}. */
    public A decode(Map<String, Object> entries) {
        return decodeEmpty();
    }

    /** Writes the value's entries; a codec with no entries writes none. */
    public void encode(A value, Map<String, Object> entries) {
    }

    /** This codec as one field of a record whose value the getter reads. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
            @Override
            public A decodeEmpty() {
                return value.get();
            }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return unit(() -> value);
    }
}
