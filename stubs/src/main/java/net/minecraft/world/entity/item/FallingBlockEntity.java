// Stand-in for Minecraft's FallingBlockEntity (host API, plain; not the real game).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** A block falling under gravity; on landing it is set again where it lies, if the block there gives way. */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    private int time;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** The block at pos leaves its place and falls from there. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityTypes.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        entity.setOldPosAndRot();
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Falls with gravity and drag; on the ground it becomes its block again (or breaks after 30 seconds in the air). */
    @Override
    public void tick() {
        super.tick();
        time++;
        setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (level().isClientSide()) return;
        BlockPos pos = blockPosition();
        if (onGround()) {
            discard();
            if (FallingBlock.isFree(level().getBlockState(pos))) level().setBlock(pos, blockState, 3);
        } else if (time > 600 || pos.getY() < level().getMinY()) {
            discard();
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        input.read("BlockState", CompoundTag.CODEC).ifPresent(tag -> blockState = NbtUtils.readBlockState(BuiltInRegistries.BLOCK, tag));
        time = input.getIntOr("Time", 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.store("BlockState", CompoundTag.CODEC, NbtUtils.writeBlockState(blockState));
        output.putInt("Time", time);
    }
}
