// Stand-in for Minecraft's ChunkStatus (host API, plain; not the real game).
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus STRUCTURE_STARTS = new ChunkStatus("structure_starts");
    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
