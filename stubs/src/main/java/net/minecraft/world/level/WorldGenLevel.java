// Stand-in for Minecraft's WorldGenLevel (host API, plain; not the real game).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
