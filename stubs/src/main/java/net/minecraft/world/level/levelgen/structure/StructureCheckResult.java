// Stand-in for Minecraft's StructureCheckResult (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

public enum StructureCheckResult {
    START_PRESENT, START_NOT_PRESENT, CHUNK_LOAD_NEEDED
}
