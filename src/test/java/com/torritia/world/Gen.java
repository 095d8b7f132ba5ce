package com.torritia.world;

import com.torritia.Worlds;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.phys.AABB;

/** A flat overworld in one biome, and a structure's start found and built there chunk by chunk, as worldgen does. */
final class Gen {
    final ServerLevel level;
    final List<StructurePiece> pieces = new ArrayList<>();
    BoundingBox box;

    /** Stone up to {@code ground - 1} under a grass top; the biome has the temperature given. */
    Gen(float temperature, int ground) {
        MinecraftServer server = Worlds.server();
        Holder<Biome> biome = new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("t" + temperature)),
                new Biome(new BiomeGenerationSettings(Set.of()), temperature));
        List<BlockState> layers = new ArrayList<>();
        for (int y = -64; y < ground - 1; y++) layers.add(Blocks.STONE.defaultBlockState());
        layers.add(Blocks.GRASS_BLOCK.defaultBlockState());
        level = new ServerLevel(server, new ServerChunkCache(new ChunkGeneratorStructureState(1L, Map.of()),
                new FlatLevelSource(layers.toArray(BlockState[]::new), 63)), biome);
        level.setDimension(Level.OVERWORLD);
        level.setRegistryAccess(server.registryAccess());
        server.addLevel(level);
        ServerLevelEvents.LOAD.invoker().onLevelLoad(server, level);
    }

    /** The structure's start at the chunk, if it finds one. */
    Optional<Structure.GenerationStub> find(java.util.function.Function<Structure.StructureSettings, ? extends Structure> make,
            int chunkX, int chunkZ, long seed) {
        Structure structure = make.apply(new Structure.StructureSettings(HolderSet.direct()));
        ServerChunkCache chunks = level.getChunkSource();
        return structure.findValidGenerationPoint(new Structure.GenerationContext(level.registryAccess(), chunks.getGenerator(),
                new BiomeSource(level.getBiome(BlockPos.ZERO)), new Climate.Sampler(), chunks.randomState(), null, seed,
                new ChunkPos(chunkX, chunkZ), level, b -> true));
    }

    /** Builds every piece of the start in every chunk its box covers; returns this. */
    Gen build(Structure.GenerationStub stub) {
        pieces.addAll(stub.getPiecesBuilder().build().pieces());
        for (StructurePiece piece : pieces) box = box == null ? piece.getBoundingBox() : BoundingBox.encapsulating(box, piece.getBoundingBox());
        RandomSource random = RandomSource.create(7L);
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                BoundingBox chunkBox = new BoundingBox(cx << 4, level.getMinY(), cz << 4, (cx << 4) + 15, level.getMaxY(), (cz << 4) + 15);
                for (StructurePiece piece : pieces) {
                    piece.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(), random, chunkBox,
                            new ChunkPos(cx, cz), new BlockPos(cx << 4, 0, cz << 4));
                }
            }
        }
        return this;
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
