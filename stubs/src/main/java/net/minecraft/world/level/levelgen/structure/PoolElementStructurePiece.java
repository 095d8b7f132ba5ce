// Stand-in for Minecraft's PoolElementStructurePiece (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A jigsaw piece: a pool element's template placed at a position. */
public class PoolElementStructurePiece extends StructurePiece {
    /** How far above its floor a pool element's ground level is. */
    public static final int GROUND_LEVEL_DELTA = 1;

    private final StructureTemplateManager structureTemplateManager;
    private final SinglePoolElement element;
    private final BlockPos position;

    /**
     * Takes no rotation or ground-level delta and works the box out from the element, where the
     * game's constructor is given all three.
     */
    public PoolElementStructurePiece(StructureTemplateManager structureTemplateManager, SinglePoolElement element, BlockPos position) {
        super(StructurePieceType.JIGSAW, 0, element.getBoundingBox(structureTemplateManager, position));
        this.structureTemplateManager = structureTemplateManager;
        this.element = element;
        this.position = position;
    }

    /** Reads the position ("PosX", "PosY", "PosZ") and the element ("pool_element": its template and processor list). */
    public PoolElementStructurePiece(StructurePieceSerializationContext context, CompoundTag tag) {
        super(StructurePieceType.JIGSAW, tag);
        this.structureTemplateManager = context.structureTemplateManager();
        this.position = new BlockPos(tag.getIntOr("PosX", 0), tag.getIntOr("PosY", 0), tag.getIntOr("PosZ", 0));
        CompoundTag element = tag.getCompoundOrEmpty("pool_element");
        this.element = new SinglePoolElement(Identifier.parse(element.getStringOr("location", "")),
                context.registryAccess().lookupOrThrow(Registries.PROCESSOR_LIST).getOrThrow(ResourceKey.create(Registries.PROCESSOR_LIST,
                        Identifier.parse(element.getStringOr("processors", "minecraft:empty")))));
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("PosX", position.getX());
        tag.putInt("PosY", position.getY());
        tag.putInt("PosZ", position.getZ());
        CompoundTag pool = new CompoundTag();
        pool.putString("location", element.template().toString());
        pool.putString("processors", element.processors().unwrapKey().orElseThrow().identifier().toString());
        tag.put("pool_element", pool);
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
            BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // Places the element without rotation; the game's piece passes the rotation and liquid
        // settings it stored.
        element.place(structureTemplateManager, level, position, pivot, chunkBox, random);
    }
}
