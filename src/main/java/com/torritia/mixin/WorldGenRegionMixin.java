package com.torritia.mixin;

import com.torritia.world.PendingWorldgen;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Structures larger than the generating region write past it: those writes, and the reads and
 * entities that go with them, go to {@link PendingWorldgen} instead of failing, and are placed
 * once their chunks load.
 */
@Mixin(WorldGenRegion.class)
public abstract class WorldGenRegionMixin {

    /** How many chunks around the centre a feature may write to, as in the game's feature step. */
    @Unique
    private static final int iceandfire_fabric$WRITE_RADIUS = 1;

    @Shadow
    public abstract ServerLevel getLevel();

    @Shadow
    public abstract ChunkPos getCenter();

    @Shadow
    public abstract boolean hasChunk(int x, int z);

    /** Whether the region holds the chunk of this block. */
    @Unique
    private boolean iceandfire_fabric$holds(int x, int z) {
        return hasChunk(SectionPos.blockToSectionCoord(x), SectionPos.blockToSectionCoord(z));
    }

    /** Whether the region may write this block. */
    @Unique
    private boolean iceandfire_fabric$writes(BlockPos pos) {
        ChunkPos center = getCenter();
        return iceandfire_fabric$holds(pos.getX(), pos.getZ())
                && Math.abs(SectionPos.blockToSectionCoord(pos.getX()) - center.x()) <= iceandfire_fabric$WRITE_RADIUS
                && Math.abs(SectionPos.blockToSectionCoord(pos.getZ()) - center.z()) <= iceandfire_fabric$WRITE_RADIUS;
    }

    @Inject(method = "setBlock(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;II)Z", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$pendingSet(BlockPos pos, BlockState state, int flags, int recursionLeft,
            CallbackInfoReturnable<Boolean> cir) {
        if (!iceandfire_fabric$writes(pos)) {
            PendingWorldgen.setBlock(getLevel(), pos, state);
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getBlockState", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$pendingGet(BlockPos pos, CallbackInfoReturnable<BlockState> cir) {
        if (!iceandfire_fabric$holds(pos.getX(), pos.getZ())) {
            cir.setReturnValue(PendingWorldgen.getBlockState(getLevel(), (WorldGenRegion) (Object) this, pos));
        } else if (!iceandfire_fabric$writes(pos)) {
            // A held chunk past the write radius reads back what was written to it while it waits.
            BlockState pending = PendingWorldgen.pendingState(getLevel(), pos);
            if (pending != null) cir.setReturnValue(pending);
        }
    }

    @Inject(method = "getHeight", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$pendingHeight(Heightmap.Types type, int x, int z, CallbackInfoReturnable<Integer> cir) {
        if (!iceandfire_fabric$holds(x, z)) {
            cir.setReturnValue(PendingWorldgen.getHeight(getLevel(), (WorldGenRegion) (Object) this, type, x, z));
        }
    }

    @Inject(method = "getBlockEntity", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$pendingBlockEntity(BlockPos pos, CallbackInfoReturnable<BlockEntity> cir) {
        if (!iceandfire_fabric$writes(pos)) {
            cir.setReturnValue(PendingWorldgen.getBlockEntity(getLevel(), (WorldGenRegion) (Object) this, pos));
        }
    }

    @Inject(method = "addFreshEntity", at = @At("HEAD"), cancellable = true)
    private void iceandfire_fabric$pendingEntity(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (!iceandfire_fabric$holds(entity.getBlockX(), entity.getBlockZ())) {
            PendingWorldgen.addEntity(getLevel(), entity);
            cir.setReturnValue(true);
        }
    }
}
