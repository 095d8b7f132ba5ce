// Stand-in for Minecraft's EntityDataAccessor (host API, plain; not the real game).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
