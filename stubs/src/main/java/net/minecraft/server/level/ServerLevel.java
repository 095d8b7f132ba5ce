// Stand-in for Minecraft's ServerLevel (host API, plain; not the real game).
package net.minecraft.server.level;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager(this);
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server, ServerChunkCache chunkSource, Holder<Biome> biome) {
        super(false, biome);
        this.server = server;
        this.chunkSource = chunkSource;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public GameRules getGameRules() {
        return gameRules;
    }
}
