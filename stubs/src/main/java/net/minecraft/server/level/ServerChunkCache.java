// Stand-in for Minecraft's ServerChunkCache (host API, plain; not the real game).
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class ServerChunkCache {
    private final ChunkGeneratorStructureState generatorState;

    public ServerChunkCache(ChunkGeneratorStructureState generatorState) {
        this.generatorState = generatorState;
    }

    public ChunkGeneratorStructureState getGeneratorState() {
        return generatorState;
    }
}
