// Stand-in for Minecraft's ContextKey (host API, plain; not the real game).
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

/** A named, typed key of a context parameter. */
public class ContextKey<T> {
    private final Identifier name;

    public ContextKey(Identifier name) {
        this.name = name;
    }

    public Identifier name() {
        return name;
    }

    @Override
    public String toString() {
        return "<parameter " + name + ">";
    }
}
