// Stand-in for Minecraft's StructureStart (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

/** A structure started in a chunk, with its pieces; saved with that chunk. */
public class StructureStart {
    /** What a lookup finds where there is no structure: no pieces, so not valid. */
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), List.of());

    private final Structure structure;
    private final ChunkPos chunkPos;
    private final List<StructurePiece> pieces;

    public StructureStart(Structure structure, ChunkPos chunkPos, List<StructurePiece> pieces) {
        this.structure = structure;
        this.chunkPos = chunkPos;
        this.pieces = List.copyOf(pieces);
    }

    public ChunkPos getChunkPos() {
        return chunkPos;
    }

    public boolean isValid() {
        return !pieces.isEmpty();
    }

    public Structure getStructure() {
        return structure;
    }

    public List<StructurePiece> getPieces() {
        return pieces;
    }

    /** The box around every piece; a single block at the origin when there are none. */
    public BoundingBox getBoundingBox() {
        if (pieces.isEmpty()) return new BoundingBox(0, 0, 0, 0, 0, 0);
        BoundingBox box = pieces.get(0).getBoundingBox();
        for (StructurePiece piece : pieces) box = BoundingBox.encapsulating(box, piece.getBoundingBox());
        return box;
    }

    /** Builds the part of each piece that lies in the chunk's box; the pivot is under the first piece's centre. */
    public void placeInChunk(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        if (pieces.isEmpty()) return;
        BoundingBox first = pieces.get(0).getBoundingBox();
        BlockPos center = first.getCenter();
        BlockPos pivot = new BlockPos(center.getX(), first.minY(), center.getZ());
        for (StructurePiece piece : pieces) {
            if (piece.getBoundingBox().intersects(chunkBox)) {
                piece.postProcess(level, structures, generator, random, chunkBox, chunkPos, pivot);
            }
        }
    }

    /** The structure's id, its chunk and each piece's own tag ("Children"); "INVALID" for a start with no pieces. */
    public CompoundTag createTag(StructurePieceSerializationContext context, ChunkPos chunkPos) {
        CompoundTag tag = new CompoundTag();
        if (!isValid()) {
            tag.putString("id", "INVALID");
            return tag;
        }
        tag.putString("id", context.registryAccess().lookupOrThrow(Registries.STRUCTURE).getKey(structure).toString());
        tag.putInt("ChunkX", chunkPos.x());
        tag.putInt("ChunkZ", chunkPos.z());
        ListTag children = new ListTag();
        for (StructurePiece piece : pieces) children.add(piece.createTag(context));
        tag.put("Children", children);
        return tag;
    }

    /** The start a tag of {@link #createTag} holds; null for an unknown structure, and pieces of unknown types are left out. */
    public static StructureStart loadStaticStart(StructurePieceSerializationContext context, CompoundTag tag, long seed) {
        String id = tag.getStringOr("id", "");
        if (id.equals("INVALID")) return INVALID_START;
        Structure structure = context.registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Identifier.parse(id));
        if (structure == null) {
            System.err.println("Unknown structure id: " + id);
            return null;
        }
        List<StructurePiece> pieces = new ArrayList<>();
        for (Tag child : tag.getListOrEmpty("Children")) {
            CompoundTag piece = (CompoundTag) child;
            StructurePieceType type = BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(piece.getStringOr("id", "")));
            if (type == null) System.err.println("Unknown structure piece id: " + piece.getStringOr("id", ""));
            else pieces.add(type.load(context, piece));
        }
        return new StructureStart(structure, new ChunkPos(tag.getIntOr("ChunkX", 0), tag.getIntOr("ChunkZ", 0)), pieces);
    }
}
