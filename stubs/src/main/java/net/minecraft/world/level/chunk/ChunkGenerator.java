// Stand-in for Minecraft's ChunkGenerator (host API, plain; not the real game).
package net.minecraft.world.level.chunk;

/** Makes terrain; the stand-in makes none. */
public abstract class ChunkGenerator {
}
