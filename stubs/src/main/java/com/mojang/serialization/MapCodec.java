// Stand-in for DataFixerUpper's MapCodec (library API, plain; not the real DataFixerUpper).
package com.mojang.serialization;

import java.util.function.Supplier;

/** Turns a value into map entries and back; {@link #unit} has no entries and always gives its value. */
public abstract class MapCodec<A> {
    public abstract A decodeEmpty();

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
