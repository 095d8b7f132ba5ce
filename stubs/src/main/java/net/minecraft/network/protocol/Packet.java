// Stand-in for Minecraft's Packet (host API, plain; not the real game).
package net.minecraft.network.protocol;

/** A packet handled by a listener of type T. */
public interface Packet<T> {
}
