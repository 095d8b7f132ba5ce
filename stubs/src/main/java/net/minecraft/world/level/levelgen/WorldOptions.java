// Stand-in for Minecraft's WorldOptions (host API, plain; not the real game).
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures) {
}
