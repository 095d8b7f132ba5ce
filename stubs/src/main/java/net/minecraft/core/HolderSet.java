// Stand-in for Minecraft's HolderSet (host API, plain; not the real game).
package net.minecraft.core;

import java.util.List;
import java.util.stream.Stream;

/** A fixed list of holders. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    /**
     * Fixed holder lists: direct copies via List.copyOf, so null entries throw.
     */
    Stream<Holder<T>> stream();

    int size();

    boolean contains(Holder<T> holder);

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        return direct(List.of(holders));
    }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        List<Holder<T>> list = List.copyOf(holders);
        return new HolderSet<>() {
            public Stream<Holder<T>> stream() { return list.stream(); }
            public int size() { return list.size(); }
            public boolean contains(Holder<T> holder) { return list.contains(holder); }
            public java.util.Iterator<Holder<T>> iterator() { return list.iterator(); }
        };
    }
}
