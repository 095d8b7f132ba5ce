// Stand-in for Minecraft's RegistryFriendlyByteBuf (host API, plain; not the real game).
package net.minecraft.network;

/** A byte buffer that may also carry registry-backed values. */
public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
