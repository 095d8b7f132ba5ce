// Stand-in for Minecraft's StructureTemplate (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** A saved build: its size and its blocks (position within it, state, block entity data). */
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private final int[] size = new int[3];

    /** Reads a template file: "size", the states of the "palette" and the "blocks" that use them. */
    public void load(HolderGetter<Block> blockGetter, CompoundTag tag) {
        blocks.clear();
        ListTag sizes = tag.getListOrEmpty("size");
        for (int i = 0; i < 3; i++) size[i] = ((IntTag) sizes.get(i)).value();
        List<BlockState> palette = new ArrayList<>();
        for (Tag state : tag.getListOrEmpty("palette")) palette.add(NbtUtils.readBlockState(blockGetter, (CompoundTag) state));
        for (Tag block : tag.getListOrEmpty("blocks")) {
            CompoundTag info = (CompoundTag) block;
            ListTag pos = info.getListOrEmpty("pos");
            blocks.add(new StructureBlockInfo(new BlockPos(((IntTag) pos.get(0)).value(), ((IntTag) pos.get(1)).value(), ((IntTag) pos.get(2)).value()),
                    palette.get(info.getIntOr("state", 0)), info.getCompound("nbt").orElse(null)));
        }
    }

    /** The box the template fills with its corner at the position. */
    public BoundingBox getBoundingBox(BlockPos pos) {
        return new BoundingBox(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + size[0] - 1, pos.getY() + size[1] - 1, pos.getZ() + size[2] - 1);
    }

    /**
     * Places the blocks with the template's corner at the position: each goes through the settings'
     * processors (which may change or drop it), then those inside the settings' box are set. False
     * when the template has no blocks.
     */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        List<StructureBlockInfo> placed = new ArrayList<>();
        for (StructureBlockInfo block : blocks) {
            StructureBlockInfo info = new StructureBlockInfo(block.pos().offset(pos), block.state(), block.nbt());
            for (StructureProcessor processor : settings.getProcessors()) {
                if (info != null) info = processor.processBlock(level, pos, pivot, block.pos(), info, settings);
            }
            if (info != null) placed.add(info);
        }
        for (StructureBlockInfo info : placed) {
            if (settings.getBoundingBox() == null || settings.getBoundingBox().isInside(info.pos())) level.setBlock(info.pos(), info.state(), flags);
        }
        return !blocks.isEmpty();
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }
}
