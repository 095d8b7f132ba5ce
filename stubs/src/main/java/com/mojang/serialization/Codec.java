// Stand-in for DataFixerUpper's Codec (library API, plain; not the real DataFixerUpper).
package com.mojang.serialization;

import java.util.function.Function;

/** Turns a value into plain data (for the stand-in: the host's own tag objects) and back. */
public interface Codec<A> {
    Object encode(A value);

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
