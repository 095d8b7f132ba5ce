// Stand-in for DataFixerUpper's Codec (library API, plain; not the real DataFixerUpper).
package com.mojang.serialization;

import java.util.function.Function;

/** Turns a value into plain data (for the stand-in: the host's own tag objects) and back. */
public interface Codec<A> {
    Codec<String> STRING = identity(String.class);

    Object encode(A value);

    /** A map codec with this codec's value under one name. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public A decodeEmpty() {
                throw new IllegalStateException("No key " + name);
            }

            @Override
            public A decode(java.util.Map<String, Object> entries) {
                if (!entries.containsKey(name)) return decodeEmpty();
                return self.decode(entries.get(name));
            }

            @Override
            public void encode(A value, java.util.Map<String, Object> entries) {
                entries.put(name, self.encode(value));
            }
        };
    }

    A decode(Object data);

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            @Override
            public Object encode(B value) {
                return self.encode(from.apply(value));
            }

            @Override
            public B decode(Object data) {
                return to.apply(self.decode(data));
            }
        };
    }

    /** A codec whose data is the value itself. */
    static <A> Codec<A> identity(Class<A> type) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return value;
            }

            @Override
            public A decode(Object data) {
                return type.cast(data);
            }
        };
    }
}
