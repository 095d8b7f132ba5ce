// Stand-in for DataFixerUpper's RecordCodecBuilder (library API, plain; not the real DataFixerUpper).
package com.mojang.serialization.codecs;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;

/**
 * One field of a record: the map codec of its value and the getter that reads it from the record.
 * {@link #mapCodec} builds a record's map codec from its fields (the stand-in covers one field).
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;
    private final Function<O, F> getter;
    private final Function<Map<String, Object>, O> decoder;

    public RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter) {
        this.codec = codec;
        this.getter = getter;
        this.decoder = null;
    }

    private RecordCodecBuilder(MapCodec<F> codec, Function<O, F> getter, Function<Map<String, Object>, O> decoder) {
        this.codec = codec;
        this.getter = getter;
        this.decoder = decoder;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, ?>> builder) {
        RecordCodecBuilder<O, ?> built = builder.apply(new Instance<>());
        return built.build();
    }

    private MapCodec<O> build() {
        RecordCodecBuilder<O, F> self = this;
        return new MapCodec<>() {
            @Override
            public O decodeEmpty() {
                return decode(Map.of());
            }

            @Override
            public O decode(Map<String, Object> entries) {
                return self.decoder.apply(entries);
            }

            @Override
            public void encode(O value, Map<String, Object> entries) {
                self.codec.encode(self.getter.apply(value), entries);
            }
        };
    }

    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> field) {
            return new P1<>(field);
        }
    }

    public static final class P1<O, F1> {
        private final RecordCodecBuilder<O, F1> field;

        P1(RecordCodecBuilder<O, F1> field) {
            this.field = field;
        }

        public RecordCodecBuilder<O, F1> apply(Instance<O> instance, Function<F1, O> constructor) {
            return new RecordCodecBuilder<>(field.codec, field.getter, entries -> constructor.apply(field.codec.decode(entries)));
        }
    }
}
