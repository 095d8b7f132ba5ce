// Stand-in for Minecraft's StructurePieceSerializationContext (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.pieces;

/** What saving and loading a piece may look up; the stand-in needs nothing. */
public record StructurePieceSerializationContext() {
}
