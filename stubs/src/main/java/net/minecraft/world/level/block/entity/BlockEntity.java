// Stand-in for Minecraft's BlockEntity (host API, plain; not the real game).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected Level level;
    protected boolean remove;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean isRemoved() {
        return remove;
    }

    public void setRemoved() {
        remove = true;
    }

    public void setChanged() {
    }

    /** Reads the block entity's own saved values. */
    protected void loadAdditional(net.minecraft.world.level.storage.ValueInput input) {
    }

    /** Loads saved values into the block entity (as a command's block data does). */
    public final void loadWithComponents(net.minecraft.world.level.storage.ValueInput input) {
        loadAdditional(input);
    }

    /** Writes the block entity's own saved values. */
    protected void saveAdditional(net.minecraft.world.level.storage.ValueOutput output) {
    }

    /** The saved values without id and position. */
    public final net.minecraft.nbt.CompoundTag saveWithoutMetadata(net.minecraft.core.HolderLookup.Provider registries) {
        net.minecraft.world.level.storage.TagValueOutput output = net.minecraft.world.level.storage.TagValueOutput
                .createWithContext(net.minecraft.util.ProblemReporter.DISCARDING, registries);
        saveAdditional(output);
        return output.buildResult();
    }

    /** The saved values with the type's id and the position, as the chunk keeps them. */
    public final net.minecraft.nbt.CompoundTag saveWithFullMetadata(net.minecraft.core.HolderLookup.Provider registries) {
        net.minecraft.nbt.CompoundTag tag = saveWithoutMetadata(registries);
        tag.putString("id", net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type).toString());
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** A block entity of the saved type with its saved values; null when the type is unknown. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, net.minecraft.nbt.CompoundTag tag, net.minecraft.core.HolderLookup.Provider registries) {
        BlockEntityType<?> type = net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE
                .getValue(net.minecraft.resources.Identifier.parse(tag.getStringOr("id", "minecraft:air")));
        if (type == null) return null;
        BlockEntity blockEntity = (BlockEntity) type.create(pos, state);
        blockEntity.loadAdditional(net.minecraft.world.level.storage.TagValueInput.create(net.minecraft.util.ProblemReporter.DISCARDING, registries, tag));
        return blockEntity;
    }

    /** The data sent to clients with the chunk; none by default. */
    public net.minecraft.nbt.CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider registries) {
        return new net.minecraft.nbt.CompoundTag();
    }

    /** The packet sent to clients when the block entity changes; none by default. */
    public net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() {
        return null;
    }
}
