// Stand-in for Minecraft's Structure (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;
import java.util.Optional;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.QuartPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/** A kind of structure with the biomes it may start in; it finds where in a chunk to start, if anywhere. */
public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public HolderSet<Biome> biomes() {
        return settings.biomes();
    }

    /** A codec for a structure made from its settings alone; with no entries, the settings hold no biomes. */
    @SuppressWarnings("unchecked")
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return new MapCodec<>() {
            @Override
            public S decodeEmpty() {
                return factory.apply(new StructureSettings(HolderSet.direct()));
            }

            /** The "biomes" entry, already resolved to its holders by whoever reads the data. */
            @Override
            public S decode(java.util.Map<String, Object> entries) {
                return entries.get("biomes") instanceof HolderSet<?> biomes
                        ? factory.apply(new StructureSettings((HolderSet<Biome>) biomes)) : decodeEmpty();
            }
        };
    }

    /** The generation point, kept only when the biome at its position is one the context accepts. */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context).filter(stub -> context.validBiome().test(context.biomeResolver().getNoiseBiome(
                QuartPos.fromBlock(stub.position().getX()), QuartPos.fromBlock(stub.position().getY()),
                QuartPos.fromBlock(stub.position().getZ()))));
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /** The start at the chunk: its generation point's pieces built, or {@link StructureStart#INVALID_START} when there is none. */
    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
            RandomState randomState, StructureTemplateManager structureTemplateManager, long seed, ChunkPos chunkPos,
            LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
        GenerationContext context = new GenerationContext(registryAccess, chunkGenerator, biomeSource, new Climate.Sampler(),
                randomState, structureTemplateManager, seed, chunkPos, heightAccessor, validBiome);
        return findValidGenerationPoint(context)
                .map(stub -> new StructureStart(this, chunkPos, stub.getPiecesBuilder().build().pieces()))
                .filter(StructureStart::isValid)
                .orElse(StructureStart.INVALID_START);
    }

    public abstract StructureType<?> type();

    public record StructureSettings(HolderSet<Biome> biomes) {
    }

    /** Everything a structure needs to look at one chunk as a possible start. */
    public static final class GenerationContext {
        private final RegistryAccess registryAccess;
        private final ChunkGenerator chunkGenerator;
        private final BiomeSource biomeSource;
        private final Climate.Sampler climateSampler;
        private final RandomState randomState;
        private final StructureTemplateManager structureTemplateManager;
        private final long seed;
        private final ChunkPos chunkPos;
        private final LevelHeightAccessor heightAccessor;
        private final Predicate<Holder<Biome>> validBiome;
        private final RandomSource random;

        public GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, BiomeSource biomeSource,
                Climate.Sampler climateSampler, RandomState randomState, StructureTemplateManager structureTemplateManager,
                long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor, Predicate<Holder<Biome>> validBiome) {
            this.registryAccess = registryAccess;
            this.chunkGenerator = chunkGenerator;
            this.biomeSource = biomeSource;
            this.climateSampler = climateSampler;
            this.randomState = randomState;
            this.structureTemplateManager = structureTemplateManager;
            this.seed = seed;
            this.chunkPos = chunkPos;
            this.heightAccessor = heightAccessor;
            this.validBiome = validBiome;
            this.random = RandomSource.create(largeFeatureSeed(seed, chunkPos.x(), chunkPos.z()));
        }

        /** The same seed for the same world seed and chunk, so a chunk's start is the same every time. */
        private static long largeFeatureSeed(long seed, int chunkX, int chunkZ) {
            Random r = new Random(seed);
            long a = r.nextLong();
            long b = r.nextLong();
            return chunkX * a ^ chunkZ * b ^ seed;
        }

        public RegistryAccess registryAccess() { return registryAccess; }
        public ChunkGenerator chunkGenerator() { return chunkGenerator; }
        public BiomeSource biomeSource() { return biomeSource; }
        public Climate.Sampler climateSampler() { return climateSampler; }
        public RandomState randomState() { return randomState; }
        public StructureTemplateManager structureTemplateManager() { return structureTemplateManager; }
        public long seed() { return seed; }
        public ChunkPos chunkPos() { return chunkPos; }
        public LevelHeightAccessor heightAccessor() { return heightAccessor; }
        public Predicate<Holder<Biome>> validBiome() { return validBiome; }
        public RandomSource random() { return random; }

        public BiomeManager.NoiseBiomeSource biomeResolver() {
            return (x, y, z) -> biomeSource.getNoiseBiome(x, y, z, climateSampler);
        }
    }

    /** Where a start lies and how to build its pieces. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
