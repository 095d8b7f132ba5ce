/*
 * Finds where a pixie sanctuary starts. It takes the surface height at the chunk's middle, then
 * turns the spot down if that ground sits too near sea level or if eight probes on a 22-block ring
 * find uneven, low or flooded ground. For an accepted spot it picks a gate position, a style from
 * the biome and a random long, and hands them to one piece. The context's random source is drawn
 * in a fixed order (rotation, perhaps the style roll, then the long), so reordering the draws
 * changes what a given seed produces.
 */
package com.torritia.world.structure;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * A pixie sanctuary, placed only on dry, fairly level ground above sea level.
 */
public class PixieSanctuaryStructure extends Structure {

    /**
     * The structure has no fields beyond its settings, so the codec only needs to rebuild it from
     * those.
     */
    public static final MapCodec<PixieSanctuaryStructure> CODEC = simpleCodec(PixieSanctuaryStructure::new);

    public PixieSanctuaryStructure(final StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(final GenerationContext context) {
        final int rotation = context.random().nextInt(4);
        final int x = context.chunkPos().getMiddleBlockX();
        final int z = context.chunkPos().getMiddleBlockZ();
        final ChunkGenerator generator = context.chunkGenerator();
        final int y = generator.getFirstFreeHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        // This needs at least two blocks above sea level; for example, with sea level 63 the
        // centre must be at y 65 or higher.
        if (y <= generator.getSeaLevel() + 1) {
            return Optional.empty();
        }
        // Probes a ring around the centre: a steep drop or rise, ground at sea level
        // or water over the ground anywhere on it rules the spot out.

        for (int step = 0; step < 8; step++) {

            // Multiples of π/4 give eight directions 45 degrees apart; at step 1, sin is about
            // 0.707, so the probe lands 15 blocks off on each axis.
            final double angle = Math.PI * step / 4.0;
            final int probeX = x + (int) (Math.sin(angle) * 22.0);
            final int probeZ = z + (int) (Math.cos(angle) * 22.0);
            final int height = generator.getFirstFreeHeight(probeX, probeZ, Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState());
            final int surface = generator.getFirstFreeHeight(probeX, probeZ, Heightmap.Types.WORLD_SURFACE_WG,
                    context.heightAccessor(), context.randomState());

            // OCEAN_FLOOR_WG skips water but WORLD_SURFACE_WG counts it, so the two differ exactly
            // where water covers the ground.
            if (Math.abs(height - y) > 6 || height <= generator.getSeaLevel() || surface != height) {
                return Optional.empty();
            }

        }

        // Addition binds tighter than &, so this turns the rotation half a turn and wraps it to
        // 0–3; for example, rotation 3 gives 1.
        final int[] gate = BuiltPiece.toWorld(x, z, rotation + 2 & 3, 0, 28);
        final Holder<Biome> biome = context.biomeResolver().getNoiseBiome(QuartPos.fromBlock(x),
                QuartPos.fromBlock(y), QuartPos.fromBlock(z));
        final int kind;
        if (biome.is(Biomes.CHERRY_GROVE)) {
            kind = 0;
        } else if (biome.is(Biomes.BIRCH_FOREST) || biome.is(Biomes.OLD_GROWTH_BIRCH_FOREST)) {
            kind = 2;
        } else if (biome.is(Biomes.DARK_FOREST) || biome.is(BiomeTags.IS_TAIGA)) {
            kind = 1;
        } else {
            final float n = context.random().nextFloat();
            // Gives kind 0 half the time, kind 1 30% of the time and kind 2 20% of the time.
            kind = n < 0.5F ? 0 : (n < 0.8F ? 1 : 2);
        }

        final long treasure = context.random().nextLong();

        return Optional.of(new GenerationStub(new BlockPos(x, y, z),
                builder -> builder.addPiece(new PixieSanctuaryPiece(gate[0], y, gate[1], rotation, kind, treasure))));
    }

    @Override
    public StructureType<?> type() {
        return IafStructures.PIXIE_SANCTUARY;
    }

}
