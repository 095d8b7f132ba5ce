// Stand-in for Minecraft's Packet (host API, plain; not the real game).
package net.minecraft.network.protocol;

/** A packet handled by a listener of type T; packets the stand-in's listeners take no action on (chat, titles...) are only shown. */
public interface Packet<T> {
    default void handle(T listener) {
    }
}
