// Stand-in for Minecraft's SerializableChunkData (host API, plain; not the real game).
package net.minecraft.world.level.chunk.storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

/**
 * A chunk as the world folder keeps it: its blocks (the generated column and the blocks set since, by a
 * palette of states), its block entities, its structure starts and references ("structures", by the
 * structures' ids), and the entities standing in it (each with its passengers).
 */
public final class SerializableChunkData {
    /**
     * The game's class is a record whose instances hold one chunk's parsed data; this stub keeps
     * no state and works only through the static write and read.
     */
    private SerializableChunkData() {
    }

    /** The chunk's tag, with the entities (not riding) that stand in it. */
    public static CompoundTag write(ServerLevel level, LevelChunk chunk, List<Entity> standing) {
        ChunkPos pos = chunk.getPos();
        CompoundTag tag = new CompoundTag();
        tag.putInt("xPos", pos.x());
        tag.putInt("zPos", pos.z());
        ListTag palette = new ListTag();
        Map<BlockState, Integer> ids = new HashMap<>();
        // The stub saves blocks as one generated column plus a list of changed positions, all
        // against one palette; the game saves a list of chunk sections, each with its own
        // block-state palette.
        BlockState[] column = chunk.getGeneratedColumn();
        int[] columnIds = new int[column.length];
        for (int i = 0; i < column.length; i++) columnIds[i] = id(column[i], ids, palette);
        tag.putIntArray("Column", columnIds);
        ListTag blocks = new ListTag();
        for (Map.Entry<BlockPos, BlockState> block : chunk.getChangedBlocks().entrySet()) {
            BlockPos at = block.getKey();
            blocks.add(new IntArrayTag(new int[] {at.getX(), at.getY(), at.getZ(), id(block.getValue(), ids, palette)}));
        }
        tag.put("Blocks", blocks);
        tag.put("Palette", palette);
        ListTag blockEntities = new ListTag();
        for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
            if (!blockEntity.isRemoved()) blockEntities.add(blockEntity.saveWithFullMetadata(level.registryAccess()));
        }
        tag.put("block_entities", blockEntities);
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        CompoundTag starts = new CompoundTag();
        chunk.getAllStarts().forEach((structure, start) -> starts.put(registry.getKey(structure).toString(),
                start.createTag(StructurePieceSerializationContext.fromLevel(level), pos)));
        CompoundTag references = new CompoundTag();
        chunk.getAllReferences().forEach((structure, from) -> references.putLongArray(registry.getKey(structure).toString(), from.toLongArray()));
        CompoundTag structures = new CompoundTag();
        structures.put("starts", starts);
        structures.put("References", references);
        tag.put("structures", structures);
        // Entities go into the chunk's own tag here; the game keeps them out of chunk data, in
        // separate entity storage.
        ListTag entities = new ListTag();
        for (Entity entity : standing) {
            CompoundTag saved = save(level, entity);
            if (saved != null) entities.add(saved);
        }
        tag.put("Entities", entities);
        return tag;
    }

    private static int id(BlockState state, Map<BlockState, Integer> ids, ListTag palette) {
        return ids.computeIfAbsent(state, s -> {
            palette.add(NbtUtils.writeBlockState(s));
            return palette.size() - 1;
        });
    }

    /** The entity's id and saved data with its passengers'; null for what is not saved (players, removed entities). */
    private static CompoundTag save(ServerLevel level, Entity entity) {
        if (entity instanceof Player || !entity.shouldBeSaved()) return null;
        TagValueOutput output = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, level.registryAccess());
        entity.saveWithoutId(output);
        CompoundTag tag = output.buildResult();
        tag.putString("id", EntityType.getKey(entity.getType()).toString());
        ListTag passengers = new ListTag();
        for (Entity passenger : entity.getPassengers()) {
            CompoundTag saved = save(level, passenger);
            if (saved != null) passengers.add(saved);
        }
        if (!passengers.isEmpty()) tag.put("Passengers", passengers);
        return tag;
    }

    /** Puts what {@link #write} wrote back into the new chunk and its entities into the level. */
    public static void read(ServerLevel level, LevelChunk chunk, CompoundTag tag) {
        ListTag paletteTag = tag.getListOrEmpty("Palette");
        BlockState[] palette = new BlockState[paletteTag.size()];
        for (int i = 0; i < palette.length; i++) palette[i] = NbtUtils.readBlockState(BuiltInRegistries.BLOCK, paletteTag.getCompoundOrEmpty(i));
        int[] columnIds = tag.getIntArray("Column").orElse(new int[0]);
        BlockState[] column = new BlockState[columnIds.length];
        for (int i = 0; i < column.length; i++) column[i] = palette[columnIds[i]];
        chunk.setGeneratedColumn(column);
        for (Tag block : tag.getListOrEmpty("Blocks")) {
            int[] b = ((IntArrayTag) block).value();
            chunk.setBlockState(new BlockPos(b[0], b[1], b[2]), palette[b[3]], 0);
        }
        ListTag blockEntities = tag.getListOrEmpty("block_entities");
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag saved = blockEntities.getCompoundOrEmpty(i);
            BlockPos at = new BlockPos(saved.getIntOr("x", 0), saved.getIntOr("y", 0), saved.getIntOr("z", 0));
            BlockEntity blockEntity = BlockEntity.loadStatic(at, chunk.getBlockState(at), saved, level.registryAccess());
            if (blockEntity != null) level.setBlockEntity(blockEntity);
        }
        Registry<Structure> registry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        CompoundTag starts = tag.getCompoundOrEmpty("structures").getCompoundOrEmpty("starts");
        for (String id : starts.keySet()) {
            StructureStart start = StructureStart.loadStaticStart(StructurePieceSerializationContext.fromLevel(level), starts.getCompoundOrEmpty(id),
                    level.getChunkSource().getGeneratorState().getLevelSeed());
            if (start != null && start.isValid()) chunk.setStartForStructure(start.getStructure(), start);
        }
        CompoundTag references = tag.getCompoundOrEmpty("structures").getCompoundOrEmpty("References");
        for (String id : references.keySet()) {
            Structure structure = registry.getValue(Identifier.parse(id));
            if (structure != null) for (long from : references.getLongArray(id).orElse(new long[0])) chunk.addReferenceForStructure(structure, from);
        }
        ListTag entities = tag.getListOrEmpty("Entities");
        for (int i = 0; i < entities.size(); i++) load(level, entities.getCompoundOrEmpty(i), null);
    }

    /** Makes the saved entity (and its passengers, riding it) in the level; unknown types are left out. */
    private static void load(ServerLevel level, CompoundTag tag, Entity vehicle) {
        EntityType<?> type = EntityType.byString(tag.getStringOr("id", "")).orElse(null);
        if (type == null) return;
        Entity entity = type.create(level);
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
        level.addFreshEntity(entity);
        if (vehicle != null) entity.startRiding(vehicle, true, false);
        ListTag passengers = tag.getListOrEmpty("Passengers");
        for (int i = 0; i < passengers.size(); i++) load(level, passengers.getCompoundOrEmpty(i), entity);
    }
}
