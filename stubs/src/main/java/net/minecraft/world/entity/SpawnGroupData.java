// Stand-in for Minecraft's SpawnGroupData (host API, plain; not the real game).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
