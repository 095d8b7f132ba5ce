/*
 * Holds a Hydra lair's centre and seed as a structure piece. It saves both to the piece's tag and
 * reads them back on load. The lair's blocks are written by WorldGenHydraCave.build, which
 * postProcess calls.
 */
package com.torritia.world.structure;

import com.torritia.world.gen.WorldGenHydraCave;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/** Builds the Hydra lair at the position chosen by {@link HydraCaveStructure}. */
public class HydraCavePiece extends StructurePiece {

    private final BlockPos center;
    private final long seed;

    public HydraCavePiece(BlockPos center, long seed) {
        // The box spans 25 by 23 by 25 blocks: 12 either side of the centre in x and z, 8 below it
        // and 14 above.
        super(IafStructures.HYDRA_CAVE_PIECE, 0, new BoundingBox(
                center.getX() - 12, center.getY() - 8,
                center.getZ() - 12, center.getX() + 12,
                center.getY() + 14, center.getZ() + 12));
        this.center = center;
        this.seed = seed;
    }

    public HydraCavePiece(CompoundTag tag) {
        super(IafStructures.HYDRA_CAVE_PIECE, tag);
        // These keys must match the ones written in addAdditionalSaveData. A missing key reads as
        // 0.
        this.center = BlockPos.of(tag.getLongOr("Center", 0));
        this.seed = tag.getLongOr("Seed", 0);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putLong("Center", this.center.asLong());
        tag.putLong("Seed", this.seed);
    }

    public BlockPos center() {
        return this.center;
    }

    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // postProcess runs for each chunk the bounding box touches, but the centre lies inside
        // only one chunk's box, so the lair is built during that chunk's pass only.
        if (chunkBox.isInside(this.center)) {
            // A fresh random from the stored seed, rather than the one passed in, gives the same
            // lair every time the piece is built, including after a reload.
            WorldGenHydraCave.build(level, generator, RandomSource.create(this.seed), this.center);
        }
    }
}
