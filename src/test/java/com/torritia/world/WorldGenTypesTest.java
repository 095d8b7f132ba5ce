/*
 * Resolves the mod's worldgen types as the data pack does: the roost feature, the biome filter and
 * the gorgon processor each take their type id from a JSON file under
 * data/iceandfire_fabric/worldgen, and the dread portal processor takes its id from IafMod.id.
 * Each id is looked up in its built-in registry and an instance is decoded from empty input. The
 * roost is placed into Gen worlds and its blocks and dragons are counted. The filter is queried in
 * a flat level whose biome changes below y 0. The processors run one block at a time against a
 * started server's overworld.
 */
package com.torritia.world;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.DragonType;
import com.torritia.entity.EntityDragonBase;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The feature, placement filter and template processors the mod registers, looked up as worldgen data names them. */
class WorldGenTypesTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    /**
     * The path is given without its folder root or the .json ending. If the file is missing,
     * getResourceAsStream gives null, and the InputStreamReader constructor then throws
     * NullPointerException before any parsing.
     */
    private static JsonObject data(String path) throws IOException {
        try (Reader in = new InputStreamReader(WorldGenTypesTest.class.getResourceAsStream("/data/iceandfire_fabric/worldgen/" + path + ".json"), UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Builds a usable instance straight from the MapCodec registered under the id, through
     * decodeEmpty, so the type is built with no settings of its own.
     */
    private static Object registered(net.minecraft.core.Registry<com.mojang.serialization.MapCodec<?>> registry, String id) {
        return registry.getValue(Identifier.parse(id)).decodeEmpty();
    }

    @Test
    void mountainRoostIsOfTheBiomesElementAndOnlyOnHighGround() throws IOException {
        // The feature is found through the "type" the configured feature JSON names, so the test
        // breaks if the registered id and the data file stop agreeing.
        Feature roost = (Feature) registered(BuiltInRegistries.FEATURE, data("configured_feature/mountain_dragon_roost").get("type").getAsString());
        // Each row holds the float the Gen is built with, then the pile block and the dragon type
        // the roost placed there must contain.
        Object[][] elements = {{0.1F, IafBlockRegistry.SILVER_PILE, DragonType.ICE}, {0.5F, IafBlockRegistry.COPPER_PILE, DragonType.LIGHTNING},
                {1.2F, IafBlockRegistry.GOLD_PILE, DragonType.FIRE}};
        for (Object[] element : elements) {
            Gen gen = new Gen((float) element[0], 90);
            // A fixed seed of 1 makes each placement repeat run to run.
            assertTrue(roost.place(gen.level, gen.level.getChunkSource().getGenerator(), RandomSource.create(1L), new BlockPos(8, 90, 8)));
            // The box is set before blocks() and entities() are read. It spans 20 blocks either
            // side of the roost's x and z of 8 (-12 to 28) and 10 blocks either side of its y of
            // 90 (80 to 100).
            gen.box = new BoundingBox(-12, 80, -12, 28, 100, 28);
            assertTrue(gen.blocks().containsKey((Block) element[1]), element[1].toString());
            List<EntityDragonBase> dragons = gen.entities(EntityDragonBase.class);
            // The list must be non-empty and every dragon in it must be of the row's type, so a
            // single dragon of another element fails the row.
            assertTrue(!dragons.isEmpty() && dragons.stream().allMatch(d -> d.dragonType == element[2]));
        }
        // Same seed and position as the first row, but the Gen is made with 80 and the roost is
        // placed at y 80, so place must report that nothing was built.
        Gen low = new Gen(0.1F, 80);
        assertFalse(roost.place(low.level, low.level.getChunkSource().getGenerator(), RandomSource.create(1L), new BlockPos(8, 80, 8)));
    }

    @Test
    void biomeFilterPassesWhereTheBiomeOrTheSurfaceAboveListsTheFeature() throws IOException {
        // The id stays null if no placement step has the mod's namespace. If several steps do, the
        // last one wins.
        String id = null;
        for (JsonElement step : data("placed_feature/mountain_dragon_roost").getAsJsonArray("placement")) {
            String type = step.getAsJsonObject().get("type").getAsString();
            if (type.startsWith(IafMod.MOD_ID + ":")) id = type;
        }
        PlacementFilter filter = (PlacementFilter) registered(BuiltInRegistries.PLACEMENT_MODIFIER_TYPE, id);
        // The roost is a bare PlacedFeature. It matters only as the entry the hills biome lists
        // and the context names.
        PlacedFeature roost = new PlacedFeature(null, List.of());
        Holder<Biome> hills = biome("hills", roost);
        Holder<Biome> caves = biome("caves");
        List<BlockState> layers = new ArrayList<>();
        // Fills y -64 through 69, which is 134 stone layers.
        for (int y = -64; y < 70; y++) layers.add(Blocks.STONE.defaultBlockState());
        // the hills on the surface, caves below y 0
        FlatLevelSource generator = new FlatLevelSource(layers.toArray(BlockState[]::new), hills, true, 63);
        // The anonymous override is what splits the world into two biomes. Any position with y
        // below 0 reports caves; everything else falls through to the level's own lookup.
        ServerLevel level = new ServerLevel(Worlds.server(), new ServerChunkCache(new ChunkGeneratorStructureState(1L, generator.getBiomeSource(), List.of()),
                generator), hills) {
            @Override
            public Holder<Biome> getBiome(BlockPos pos) {
                return pos.getY() < 0 ? caves : super.getBiome(pos);
            }
        };
        RandomSource random = RandomSource.create(1L);
        // At y 70 the biome is hills, which lists the roost, so the filter passes.
        assertTrue(filter.shouldPlace(context(level, roost), random, new BlockPos(0, 70, 0)));
        // At y -20 the biome is caves, which lists nothing, yet the filter passes; the test's name
        // credits the surface biome above, which lists the feature.
        assertTrue(filter.shouldPlace(context(level, roost), random, new BlockPos(0, -20, 0)));
        // A second feature that no biome lists fails at the same cave position.
        assertFalse(filter.shouldPlace(context(level, new PlacedFeature(null, List.of())), random, new BlockPos(0, -20, 0)));
        // A context with no feature and no generator makes the filter throw IllegalStateException
        // rather than answer.
        assertThrows(IllegalStateException.class, () -> filter.shouldPlace(new PlacementContext(level, null, Optional.empty()), random, BlockPos.ZERO));
    }

    /**
     * Each given feature is added under the SURFACE_STRUCTURES step. The biome is keyed in the
     * default namespace by name and built with 0.5F.
     */
    private static Holder<Biome> biome(String name, PlacedFeature... features) {
        BiomeGenerationSettings settings = new BiomeGenerationSettings();
        for (PlacedFeature feature : features) settings.addFeature(GenerationStep.Decoration.SURFACE_STRUCTURES, feature);
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name)), new Biome(settings, 0.5F));
    }

    private static PlacementContext context(ServerLevel level, PlacedFeature feature) {
        return new PlacementContext(level, level.getChunkSource().getGenerator(), Optional.of(feature));
    }

    /**
     * Runs the processor on one block at the given position, with no block NBT and default
     * settings, and returns the block info it would place instead.
     */
    private static StructureBlockInfo process(StructureProcessor processor, Level level, BlockPos at, BlockState state) {
        return processor.processBlock(level, at, BlockPos.ZERO, at, new StructureBlockInfo(at, state, null), new StructurePlaceSettings());
    }

    @Test
    void dreadPortalProcessorPlacesThePortalAndWeathersTheBricks() {
        StructureProcessor processor = (StructureProcessor) registered(BuiltInRegistries.STRUCTURE_PROCESSOR, IafMod.id("dread_portal_processor").toString());
        ServerLevel level = Worlds.server(Level.OVERWORLD).overworld();
        BlockPos at = new BlockPos(3, 64, 5);
        // A diamond block in the template is swapped for the dread portal's default state.
        assertEquals(IafBlockRegistry.DREAD_PORTAL.defaultBlockState(), process(processor, level, at, Blocks.DIAMOND_BLOCK.defaultBlockState()).state());
        StructureBlockInfo stone = new StructureBlockInfo(at, Blocks.STONE.defaultBlockState(), null);
        // Blocks the processor does not handle come back as the very same info object, not a copy.
        assertSame(stone, processor.processBlock(level, at, BlockPos.ZERO, at, stone, new StructurePlaceSettings()));
        Map<Block, Integer> bricks = new HashMap<>();
        // 20 by 50 positions give 1000 bricks at y 64. The expected split of 300, 300 and 400 is
        // 30, 30 and 40 percent, each allowed 60 either way.
        for (int x = 0; x < 20; x++) {
            for (int z = 0; z < 50; z++) {
                bricks.merge(process(processor, level, new BlockPos(x, 64, z), IafBlockRegistry.DREAD_STONE_BRICKS.defaultBlockState()).state().getBlock(), 1, Integer::sum);
            }
        }
        // Exactly three kinds of block may come out. If one of the three named below never
        // appears, its get returns null and unboxing it throws before the delta is checked.
        assertEquals(3, bricks.size(), bricks.toString());
        assertEquals(300, bricks.get(IafBlockRegistry.DREAD_STONE_BRICKS), 60);
        assertEquals(300, bricks.get(IafBlockRegistry.DREAD_STONE_BRICKS_CRACKED), 60);
        assertEquals(400, bricks.get(IafBlockRegistry.DREAD_STONE_BRICKS_MOSSY), 60);
    }

    @Test
    void gorgonTempleProcessorKeepsWaterOutAcrossTheChunkBorder() throws IOException {
        // The processor type is taken from the first entry of the gorgon temple's processor list.
        String id = data("processor_list/gorgon_temple").getAsJsonArray("processors").get(0).getAsJsonObject().get("processor_type").getAsString();
        StructureProcessor processor = (StructureProcessor) registered(BuiltInRegistries.STRUCTURE_PROCESSOR, id);
        ServerLevel level = Worlds.server(Level.OVERWORLD).overworld();
        // a stair of the template on the chunk's east edge, in water, with water on either side
        BlockPos cell = new BlockPos(15, 64, 5);
        // The cell and both neighbours are water before the stair is processed.
        for (BlockPos pos : List.of(cell, cell.east(), cell.west())) level.setBlock(pos, Blocks.WATER.defaultBlockState(), 2);
        StructureBlockInfo stair = new StructureBlockInfo(cell, Blocks.SANDSTONE_STAIRS.defaultBlockState(), null);
        // The stair itself passes through unchanged, so what the processor does shows only in the
        // level. At x 15 the cell is the last column of chunk 0, so its east neighbour, x 16, lies
        // in the next chunk.
        assertSame(stair, processor.processBlock(level, cell, BlockPos.ZERO, cell, stair, new StructurePlaceSettings()));
        // The cell the stair will take is cleared to air.
        assertTrue(level.getBlockState(cell).isAir());
        // The neighbour across the chunk border is sealed with stone bricks.
        assertTrue(level.getBlockState(cell.east()).is(Blocks.STONE_BRICKS));
        // The neighbour inside the same chunk, x 14, is left as water.
        assertTrue(level.getBlockState(cell.west()).is(Blocks.WATER));
    }
}
