// Stand-in for Minecraft's MinecraftServer (host API, plain; not the real game).
package net.minecraft.server;

import net.minecraft.world.level.levelgen.WorldGenSettings;

public class MinecraftServer {
    private final WorldGenSettings worldGenSettings;

    public MinecraftServer(WorldGenSettings worldGenSettings) {
        this.worldGenSettings = worldGenSettings;
    }

    public WorldGenSettings getWorldGenSettings() {
        return worldGenSettings;
    }
}
