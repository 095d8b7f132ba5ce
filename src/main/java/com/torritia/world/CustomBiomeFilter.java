/*
 * A placement filter that lets a placed feature generate only where a biome lists that exact
 * feature in its generation settings. It checks the biome at the candidate position first, then
 * the biome at the surface height above it, so either match is enough. One stateless shared
 * instance serves both the factory and the codec.
 */
package com.torritia.world;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;

import org.jetbrains.annotations.NotNull;

public class CustomBiomeFilter implements PlacementFilter
{
    private static final CustomBiomeFilter INSTANCE = new CustomBiomeFilter();
    /**
     * The unit codec stores no fields, so every decode returns the same singleton.
     */
    public static final MapCodec<CustomBiomeFilter> CODEC = MapCodec.unit(() -> INSTANCE);

    private CustomBiomeFilter()
    {
    }

    public static CustomBiomeFilter biome()
    {
        return INSTANCE;
    }

    @Override
    public boolean shouldPlace(final PlacementContext context, final @NotNull RandomSource random, final @NotNull BlockPos position)
    {
        // Placement must run with a feature on the context; without one this throws instead of
        // allowing the placement.
        PlacedFeature placedFeature = context.topFeature().orElseThrow(() -> new IllegalStateException("Tried to biome check an unregistered feature, or a feature that should not restrict the biome"));
        boolean hasFeature = context.getLevel().getBiome(position).value().getGenerationSettings().hasFeature(placedFeature);
        if (!hasFeature)
        {
            // fall back to the biome at the world surface above the position
            BlockPos surfacePos = context.getLevel().getHeightmapPos(Heightmap.Types.WORLD_SURFACE_WG, position);
            hasFeature = context.getLevel().getBiome(surfacePos).value().getGenerationSettings().hasFeature(placedFeature);
        }
        return hasFeature;
    }

    @Override
    public MapCodec<CustomBiomeFilter> codec()
    {
        return CODEC;
    }
}
