/*
 * A test Roost returns whatever generation stub a test sets, so givesWay can put a 13-block-square
 * roost piece at any x beside a citadel. It then asks findValidGenerationPoint whether that point
 * survives. The sets method registers the citadel and roost structure sets with placements read
 * from the mod's JSON, and records the citadel's box where the citadel set places it in region
 * 0,0. The graveyard test instead uses the data world, and probes chunks west of the nearest real
 * pillager kingdom.
 */
package com.torritia.world;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.world.structure.DreadThroneStructure;
import com.torritia.world.structure.IafStructures;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * At its generation point a structure of ours gives way to a higher-ranked one of ours it would
 * reach, and any other to one of ours within its reach (a jigsaw's read through its accessor).
 */
class StructureRoomTest {
    /**
     * The same seed picks the citadel's chunk, builds its start and fills each generation context.
     */
    private static final long SEED = 1L;

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    /** A roost whose generation point is the stub a test gives it. */
    static final class Roost extends Structure {
        /**
         * Set by givesWay before each check; findGenerationPoint wraps it with Optional.of, so it
         * must not be null when called.
         */
        private GenerationStub stub;

        Roost() {
            super(new StructureSettings(HolderSet.direct()));
        }

        @Override
        protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
            return Optional.of(stub);
        }

        @Override
        public StructureType<?> type() {
            // Reports the dragon roost type, so this stub is ranked as the mod's roost.
            return IafStructures.DRAGON_ROOST;
        }
    }

    /**
     * JUnit makes a fresh instance for each test method by default, so every test gets its own
     * flat world, citadel and roost, and registers its sets anew.
     */
    private final Gen gen = new Gen(0.5F, 75);
    /**
     * The citadel is allowed only the biome at the origin, the one biome of this flat world.
     */
    private final Structure citadel = new DreadThroneStructure(new Structure.StructureSettings(HolderSet.direct(gen.level.getBiome(BlockPos.ZERO))));
    private final Roost roost = new Roost();
    private BoundingBox theirs;

    /** The citadel's and the roost's sets as the data places them (the roost's spacing as given); their citadel's box. */
    private void sets(int roostSpacing) throws IOException {
        // Spacing 0 tells placement to keep the data's spacing.
        RandomSpreadStructurePlacement spread = placement("dread_throne", 0);
        // Cast to MappedRegistry so the sets can be added to the live registry.
        MappedRegistry<StructureSet> sets = (MappedRegistry<StructureSet>) gen.level.registryAccess().<StructureSet>lookupOrThrow(Registries.STRUCTURE_SET);
        sets.add(ResourceKey.create(Registries.STRUCTURE_SET, IafMod.id("dread_throne")),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(Holder.direct(citadel), 1)), spread));
        sets.add(ResourceKey.create(Registries.STRUCTURE_SET, IafMod.id("dragon_roost")),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(Holder.direct(roost), 1)), placement("dragon_roost", roostSpacing)));
        // The chunk where the citadel's spread places its start within region 0,0 for this seed.
        ChunkPos start = spread.getPotentialStructureChunk(SEED, 0, 0);
        // The citadel's first piece box is what the roost's piece is measured against.
        theirs = gen.find(s -> citadel, start.x(), start.z(), SEED).orElseThrow().getPieces().getFirst().getBoundingBox();
    }

    @Test
    void roostGivesWayToTheCitadelWithinItsMarginButNotBeyond() throws IOException {
        sets(0);
        // A roost piece starting 3 blocks past the citadel's east edge is dropped; one starting 4
        // past is kept.
        assertTrue(givesWay(theirs.maxX() + 3));
        assertFalse(givesWay(theirs.maxX() + 4));
    }

    @Test
    void roostOfAWiderSpreadKeepsItsPlace() throws IOException {
        // With the roost's spacing set to 80, the veto is checked against that wider spread.
        sets(80);
        // The piece spans maxX - 20 to maxX - 8, inside the citadel's x range, yet the roost keeps
        // its point.
        assertFalse(givesWay(theirs.maxX() - 20));
    }

    @Test
    void graveyardGivesWayToTheKingdomWithinItsJigsawReach() {
        Gen plains = Gen.data("minecraft:plains");
        Registry<Structure> structures = plains.level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Holder<Structure> kingdom = structures.getOrThrow(ResourceKey.create(Registries.STRUCTURE, IafMod.id("pillager_kingdom")));
        ChunkPos at = ChunkPos.containing(plains.level.getChunkSource().getGenerator()
                .findNearestMapStructure(plains.level, HolderSet.direct(kingdom), BlockPos.ZERO, 100, false).getFirst());
        // Loads the chunk only to STRUCTURE_STARTS status, enough to read the kingdom's start and
        // box.
        BoundingBox theirs = plains.level.getChunk(at.x(), at.z(), ChunkStatus.STRUCTURE_STARTS).getStartForStructure(kingdom.value()).getBoundingBox();
        // the graveyard starts on its chunk's corner and reaches 80 blocks (the kingdom keeps 3 clear)
        Structure graveyard = structures.getValue(IafMod.id("graveyard"));
        // The chunk z of the kingdom's centre, where both graveyard probes start.
        int z = theirs.getCenter().getZ() >> 4;
        // Subtraction binds tighter than the shift. With minX 200, 148 >> 4 is chunk 9, whose
        // corner 144 plus 80 reaches 224, past 197, so no graveyard. 116 >> 4 is chunk 7, corner
        // 112, reaching 192, short of 197, so it generates.
        assertTrue(plains.find(s -> graveyard, (theirs.minX() - 52 >> 4), z, SEED).isEmpty());
        assertTrue(plains.find(s -> graveyard, (theirs.minX() - 84 >> 4), z, SEED).isPresent());
    }

    /** The roost's generation point (with the mixin's veto) for a start whose piece begins at x; true when dropped. */
    private boolean givesWay(int x) {
        // The roost piece spans x to x + 12 and shares the citadel's height and minimum z, so only
        // its x position varies.
        BoundingBox mine = new BoundingBox(x, theirs.minY(), theirs.minZ(), x + 12, theirs.maxY(), theirs.minZ() + 12);
        Structure.GenerationStub stub = new Structure.GenerationStub(mine.getCenter(), builder -> builder.addPiece(piece(mine)));
        ServerChunkCache chunks = gen.level.getChunkSource();
        // The context's chunk is the one holding the piece's centre, and its biome filter accepts
        // any biome.
        Structure.GenerationContext context = new Structure.GenerationContext(gen.level.registryAccess(), chunks.getGenerator(),
                new BiomeSource(gen.level.getBiome(BlockPos.ZERO)), new Climate.Sampler(), chunks.randomState(), null, SEED,
                ChunkPos.containing(mine.getCenter()), gen.level, b -> true);
        // Set just before the call, since one Roost is reused across calls.
        roost.stub = stub;
        // An empty result means the veto dropped the roost's point.
        return roost.findValidGenerationPoint(context).isEmpty();
    }

    private static RandomSpreadStructurePlacement placement(String set, int spacing) throws IOException {
        // Reads the set's JSON from the test classpath; try-with-resources closes the reader.
        try (Reader in = new InputStreamReader(StructureRoomTest.class.getResourceAsStream("/data/iceandfire_fabric/worldgen/structure_set/" + set + ".json"), UTF_8)) {
            JsonObject p = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("placement");
            // Only spacing can be overridden; separation and salt always come from the data.
            return new RandomSpreadStructurePlacement(spacing > 0 ? spacing : p.get("spacing").getAsInt(), p.get("separation").getAsInt(), p.get("salt").getAsInt());
        }
    }

    private static StructurePiece piece(BoundingBox box) {
        // The piece saves nothing and places nothing; only its box matters to the veto.
        return new StructurePiece((context, tag) -> null, 0, box) {
            @Override
            protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
            }

            @Override
            public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator,
                    RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
            }
        };
    }
}
