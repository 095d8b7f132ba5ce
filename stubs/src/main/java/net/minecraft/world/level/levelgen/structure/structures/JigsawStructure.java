// Stand-in for Minecraft's JigsawStructure (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.structures;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * A structure grown from template pools; it keeps within its maximum distance from the start. The
 * stand-in places the start pool's template alone (no further pieces through jigsaw blocks), unrotated.
 */
public class JigsawStructure extends Structure {
    /** Reads "start_pool" (resolved to its pool), "start_height" (absolute), "project_start_to_heightmap" and "max_distance_from_center". */
    @SuppressWarnings("unchecked")
    public static final MapCodec<JigsawStructure> CODEC = new MapCodec<>() {
        @Override
        public JigsawStructure decodeEmpty() {
            throw new IllegalStateException("A jigsaw structure needs its start pool");
        }

        @Override
        public JigsawStructure decode(Map<String, Object> entries) {
            Map<String, Object> height = (Map<String, Object>) entries.get("start_height");
            if (!height.containsKey("absolute")) throw new IllegalStateException("Start height " + height + " is not made by the stand-in");
            Object reach = entries.get("max_distance_from_center");
            MaxDistance distance = reach instanceof Map<?, ?> both
                    ? new MaxDistance(((Number) both.get("horizontal")).intValue(), ((Number) both.get("vertical")).intValue())
                    : new MaxDistance(((Number) reach).intValue(), ((Number) reach).intValue());
            return new JigsawStructure(new StructureSettings((HolderSet<Biome>) entries.get("biomes")),
                    (Holder<StructureTemplatePool>) entries.get("start_pool"), ((Number) height.get("absolute")).intValue(),
                    Optional.ofNullable((String) entries.get("project_start_to_heightmap")).map(Heightmap.Types::valueOf), distance);
        }
    };

    private final Holder<StructureTemplatePool> startPool;
    private final int startHeight;
    private final Optional<Heightmap.Types> projectStartToHeightmap;
    private final MaxDistance maxDistanceFromCenter;

    public JigsawStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool, int startHeight,
            Optional<Heightmap.Types> projectStartToHeightmap, MaxDistance maxDistanceFromCenter) {
        super(settings);
        this.startPool = startPool;
        this.startHeight = startHeight;
        this.projectStartToHeightmap = projectStartToHeightmap;
        this.maxDistanceFromCenter = maxDistanceFromCenter;
    }

    /**
     * A template drawn from the start pool at the chunk's corner, at the start height (plus the
     * heightmap's height at its centre), lowered so that its ground level (one above its floor) is there.
     */
    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        SinglePoolElement element = startPool.value().getRandomTemplate(context.random());
        BlockPos corner = new BlockPos(chunk.getMinBlockX(), startHeight, chunk.getMinBlockZ());
        BoundingBox box = element.getBoundingBox(context.structureTemplateManager(), corner);
        int x = (box.minX() + box.maxX()) / 2;
        int z = (box.minZ() + box.maxZ()) / 2;
        int y = startHeight + projectStartToHeightmap.map(type -> context.chunkGenerator().getFirstFreeHeight(x, z, type,
                context.heightAccessor(), context.randomState())).orElse(0);
        BlockPos at = corner.offset(0, y - box.minY() - PoolElementStructurePiece.GROUND_LEVEL_DELTA, 0);
        PoolElementStructurePiece piece = new PoolElementStructurePiece(context.structureTemplateManager(), element, at);
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), builder -> builder.addPiece(piece)));
    }

    @Override
    public StructureType<?> type() {
        return StructureType.JIGSAW;
    }

    public record MaxDistance(int horizontal, int vertical) {
    }
}
