// Stand-in for Minecraft's WorldGenSettings (host API, plain; not the real game).
package net.minecraft.world.level.levelgen;

public record WorldGenSettings(WorldOptions options) {
}
