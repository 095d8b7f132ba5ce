/*
 * Calls PendingWorldgen.featureStarts as placeInChunk begins and featureEnds with the server level
 * as it returns, so everything one structure start places in a chunk falls between the two calls.
 */
package com.torritia.mixin;

import com.torritia.world.PendingWorldgen;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Brackets each structure's placement in a chunk for {@link PendingWorldgen}. */
@Mixin(StructureStart.class)
public abstract class StructureStartMixin {

    @Inject(method = "placeInChunk", at = @At("HEAD"))
    private void iceandfire_fabric$featureStarts(WorldGenLevel level, StructureManager structures,
            ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunk, CallbackInfo ci) {
        // Runs before any piece of the start is placed in this chunk.
        PendingWorldgen.featureStarts();
    }

    /** Loot set on containers written past the region is recorded here. */
    @Inject(method = "placeInChunk", at = @At("RETURN"))
    private void iceandfire_fabric$featureEnds(WorldGenLevel level, StructureManager structures,
            ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunk, CallbackInfo ci) {
        // getLevel turns the generation view into its ServerLevel. A RETURN injection runs on each
        // normal return but not when placeInChunk throws, so a throw leaves featureStarts without
        // its matching call.
        PendingWorldgen.featureEnds(level.getLevel());
    }
}
