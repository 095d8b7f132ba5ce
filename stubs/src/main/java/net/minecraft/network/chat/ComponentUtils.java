// Stand-in for Minecraft's ComponentUtils (host API, plain; not the real game).
package net.minecraft.network.chat;

public final class ComponentUtils {
    private ComponentUtils() {
    }

    public static MutableComponent wrapInSquareBrackets(Component text) {
        return Component.literal("[").append(text).append("]");
    }
}
