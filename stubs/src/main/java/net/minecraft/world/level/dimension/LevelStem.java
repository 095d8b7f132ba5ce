// Stand-in for Minecraft's LevelStem (host API, plain; not the real game).
package net.minecraft.world.level.dimension;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** A dimension as the world's settings list it: here only its generator. */
public record LevelStem(ChunkGenerator generator) {
}
