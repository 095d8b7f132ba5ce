package com.torritia.world;

import com.torritia.Worlds;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;

/**
 * A flat overworld in one biome, and a structure's start made there and placed chunk by chunk, as the
 * game's /place does; or the launcher's default world of the mod's data, whose chunks generate their
 * structures and features as they are made.
 */
final class Gen {
    /** The world seed of the levels. */
    static final long SEED = 1L;

    final ServerLevel level;
    final List<StructurePiece> pieces = new ArrayList<>();
    BoundingBox box;

    /** Stone up to {@code ground - 1} under a grass top, sea level 63, no structure sets; the biome has the temperature given. */
    Gen(float temperature, int ground) {
        this(Worlds.flat(Worlds.server(), new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("t" + temperature)),
                new Biome(new BiomeGenerationSettings(), temperature)), Blocks.STONE, ground, 63, null));
    }

    private Gen(ServerLevel level) {
        this.level = level;
    }

    /** The launcher's default world in the game's biome of that id (see {@link Worlds#data}). */
    static Gen data(String biome) {
        return new Gen(Worlds.data(biome, null));
    }

    /** The structure's start at the chunk, if it finds one (any biome). */
    Optional<StructureStart> find(java.util.function.Function<Structure.StructureSettings, ? extends Structure> make,
            int chunkX, int chunkZ, long seed) {
        ChunkGenerator generator = level.getChunkSource().getGenerator();
        StructureStart start = make.apply(new Structure.StructureSettings(HolderSet.direct())).generate(level.registryAccess(), generator,
                generator.getBiomeSource(), level.getChunkSource().randomState(), level.getServer().getStructureManager(), seed,
                new ChunkPos(chunkX, chunkZ), level, b -> true);
        return Optional.of(start).filter(StructureStart::isValid);
    }

    /** Places every piece of the start in every chunk its box covers; returns this. */
    Gen build(StructureStart start) {
        pieces.addAll(start.getPieces());
        box = start.getBoundingBox();
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                start.placeInChunk(level, level.structureManager(), level.getChunkSource().getGenerator(), level.getRandom(),
                        new BoundingBox(cx << 4, level.getMinY(), cz << 4, (cx << 4) + 15, level.getMaxY(), (cz << 4) + 15), new ChunkPos(cx, cz));
            }
        }
        return this;
    }

    /** The world holds the start as a saved world does: in its chunk, and referenced by every chunk its box covers. */
    void keep(StructureStart start) {
        level.getChunk(start.getChunkPos().x(), start.getChunkPos().z()).setStartForStructure(start.getStructure(), start);
        BoundingBox whole = start.getBoundingBox();
        for (int cx = whole.minX() >> 4; cx <= whole.maxX() >> 4; cx++) {
            for (int cz = whole.minZ() >> 4; cz <= whole.maxZ() >> 4; cz++) {
                level.getChunk(cx, cz).addReferenceForStructure(start.getStructure(), start.getChunkPos().pack());
            }
        }
    }

    /** Counts of each block in the built box. */
    Map<Block, Integer> blocks() {
        Map<Block, Integer> count = new HashMap<>();
        for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
            count.merge(level.getBlockState(pos).getBlock(), 1, Integer::sum);
        }
        return count;
    }

    /** The loot table of each container in the box, by id. */
    List<String> loot() {
        List<String> tables = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(box.minX(), box.minY(), box.minZ(), box.maxX(), box.maxY(), box.maxZ())) {
            if (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest && chest.getLootTable() != null) {
                tables.add(chest.getLootTable().identifier().toString());
            }
        }
        return tables;
    }

    /** How many entities of each type id path stand in and around the box. */
    Map<String, Integer> census() {
        Map<String, Integer> count = new HashMap<>();
        for (Entity e : entities(Entity.class)) count.merge(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).getPath(), 1, Integer::sum);
        return count;
    }

    <T extends Entity> List<T> entities(Class<T> type) {
        return level.getEntitiesOfClass(type, new AABB(box.minX(), box.minY(), box.minZ(), box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1).inflate(8));
    }

    /** True when the mod's data holds the loot table of that id (as the server's start reads it). */
    static boolean lootData(String id) {
        Identifier table = Identifier.parse(id);
        return Gen.class.getResource("/data/" + table.getNamespace() + "/loot_table/" + table.getPath() + ".json") != null;
    }
}
