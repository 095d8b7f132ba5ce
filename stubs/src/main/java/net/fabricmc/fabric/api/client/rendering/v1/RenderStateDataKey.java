// Stand-in for Fabric API's RenderStateDataKey (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.function.Supplier;

/** A key for extra data a render state carries; compared by identity. */
public final class RenderStateDataKey<T> {
    private final Supplier<String> name;

    private RenderStateDataKey(Supplier<String> name) {
        this.name = name;
    }

    public static <T> RenderStateDataKey<T> create(Supplier<String> name) {
        return new RenderStateDataKey<>(name);
    }

    @Override
    public String toString() {
        return "RenderStateDataKey[" + name.get() + "]";
    }
}
