// Stand-in for Minecraft's DataComponentType (host API, plain; not the real game).
package net.minecraft.core.component;

/** The key of one kind of data a stack can carry. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
