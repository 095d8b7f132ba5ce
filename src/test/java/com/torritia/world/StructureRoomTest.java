package com.torritia.world;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.mixin.Handlers;
import com.torritia.mixin.StructureRoomMixin;
import com.torritia.world.structure.DreadThroneStructure;
import com.torritia.world.structure.IafStructures;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.MappedRegistry;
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
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** J69: at its generation point a structure of ours gives way to a higher-ranked one of ours it would reach. */
class StructureRoomTest {
    private static final long SEED = 1L;

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    /** The structure the mixin lands in; the game merges the mixin into Structure, here its class is put under this one. */
    public static class Roost extends Structure {
        public Roost() {
            super(new StructureSettings(HolderSet.direct()));
        }

        @Override
        protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
            return Optional.empty();
        }

        @Override
        public StructureType<?> type() {
            return IafStructures.DRAGON_ROOST;
        }
    }

    private final Gen gen = new Gen(0.5F, 75);
    private final Structure citadel = new DreadThroneStructure(new Structure.StructureSettings(HolderSet.direct(gen.level.getBiome(BlockPos.ZERO))));
    private final Structure roost = mixedIn();
    private BoundingBox theirs;

    /** The citadel's and the roost's sets as the data places them (the roost's spacing as given); their citadel's box. */
    private void sets(int roostSpacing) throws IOException {
        RandomSpreadStructurePlacement spread = placement("dread_throne", 0);
        MappedRegistry<StructureSet> sets = (MappedRegistry<StructureSet>) gen.level.registryAccess().<StructureSet>lookupOrThrow(Registries.STRUCTURE_SET);
        sets.add(ResourceKey.create(Registries.STRUCTURE_SET, IafMod.id("dread_throne")),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(Holder.direct(citadel), 1)), spread));
        sets.add(ResourceKey.create(Registries.STRUCTURE_SET, IafMod.id("dragon_roost")),
                new StructureSet(List.of(new StructureSet.StructureSelectionEntry(Holder.direct(roost), 1)), placement("dragon_roost", roostSpacing)));
        ChunkPos start = spread.getPotentialStructureChunk(SEED, 0, 0);
        theirs = gen.find(s -> citadel, start.x(), start.z(), SEED).orElseThrow().getPiecesBuilder().build().pieces().getFirst().getBoundingBox();
    }

    @Test
    void roostGivesWayToTheCitadelWithinItsMarginButNotBeyond() throws IOException {
        sets(0);
        assertTrue(givesWay(theirs.maxX() + 3));
        assertFalse(givesWay(theirs.maxX() + 4));
    }

    @Test
    void roostOfAWiderSpreadKeepsItsPlace() throws IOException {
        sets(80);
        assertFalse(givesWay(theirs.maxX() - 20));
    }

    /** The handler run at the return of the roost's findValidGenerationPoint with a start whose piece begins at x; true when dropped. */
    private boolean givesWay(int x) {
        BoundingBox mine = new BoundingBox(x, theirs.minY(), theirs.minZ(), x + 12, theirs.maxY(), theirs.minZ() + 12);
        Structure.GenerationStub stub = new Structure.GenerationStub(mine.getCenter(), builder -> builder.addPiece(piece(mine)));
        ServerChunkCache chunks = gen.level.getChunkSource();
        Structure.GenerationContext context = new Structure.GenerationContext(gen.level.registryAccess(), chunks.getGenerator(),
                new BiomeSource(gen.level.getBiome(BlockPos.ZERO)), new Climate.Sampler(), chunks.randomState(), null, SEED,
                ChunkPos.containing(mine.getCenter()), gen.level, b -> true);
        CallbackInfoReturnable<Optional<Structure.GenerationStub>> cir = new CallbackInfoReturnable<>("findValidGenerationPoint", true, Optional.of(stub));
        Handlers.call(roost, "iceandfire_fabric$giveWay", context, cir);
        return cir.getReturnValue().isEmpty();
    }

    private static RandomSpreadStructurePlacement placement(String set, int spacing) throws IOException {
        try (Reader in = new InputStreamReader(StructureRoomTest.class.getResourceAsStream("/data/iceandfire_fabric/worldgen/structure_set/" + set + ".json"), UTF_8)) {
            JsonObject p = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("placement");
            return new RandomSpreadStructurePlacement(spacing > 0 ? spacing : p.get("spacing").getAsInt(), p.get("separation").getAsInt(), p.get("salt").getAsInt());
        }
    }

    private static StructurePiece piece(BoundingBox box) {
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

    /** The mixin's class with Roost as its superclass (and no longer abstract), loaded beside the test's classes. */
    private static Structure mixedIn() {
        try (InputStream in = StructureRoomMixin.class.getResourceAsStream("StructureRoomMixin.class")) {
            byte[] code = reparent(in.readAllBytes(), Roost.class.getName().replace('.', '/'));
            var loader = new ClassLoader(Roost.class.getClassLoader()) {
                Class<?> define(byte[] bytes) {
                    return defineClass(null, bytes, 0, bytes.length);
                }
            };
            return (Structure) loader.define(code).getConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Renames the class file's java/lang/Object (used only as its superclass) and clears ACC_ABSTRACT. */
    private static byte[] reparent(byte[] c, String parent) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = u2(c, 8);
        int p = 10;
        out.write(c, 0, p);
        for (int i = 1; i < count; i++) {
            int tag = c[p] & 0xFF;
            int len = switch (tag) {
                case 1 -> 3 + u2(c, p + 1);
                case 5, 6 -> 9;
                case 7, 8, 16, 19, 20 -> 3;
                case 15 -> 4;
                default -> 5;
            };
            if (tag == 1 && new String(c, p + 3, len - 3, UTF_8).equals("java/lang/Object")) {
                byte[] name = parent.getBytes(UTF_8);
                out.write(1);
                out.write(name.length >> 8);
                out.write(name.length);
                out.write(name, 0, name.length);
            } else {
                out.write(c, p, len);
            }
            if (tag == 5 || tag == 6) i++;
            p += len;
        }
        int flags = u2(c, p) & ~0x0400;
        out.write(flags >> 8);
        out.write(flags);
        out.write(c, p + 2, c.length - p - 2);
        return out.toByteArray();
    }

    private static int u2(byte[] c, int at) {
        return (c[at] & 0xFF) << 8 | c[at + 1] & 0xFF;
    }
}
