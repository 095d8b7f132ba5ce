/*
 * Wraps the game's BaseSpawner in a block entity. The block's tickers call clientTick or
 * serverTick, which forward to the spawner, and the spawner's settings are saved and loaded with
 * the block entity. A new spawner starts on dread thralls, and loaded data replaces that.
 */
package com.torritia.entity.tile;

import com.torritia.entity.IafEntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A mob spawner of the dread; it spawns dread thralls unless its data names another mob. */
public class TileEntityDreadSpawner extends BlockEntity {

    private final BaseSpawner spawner = new BaseSpawner() {
        @Override
        public void broadcastEvent(Level level, BlockPos pos, int eventId) {
            // Passes each spawner event on as a block event at this block, with 0 as the second
            // parameter.
            level.blockEvent(pos, getBlockState().getBlock(), eventId, 0);
        }
    };

    public TileEntityDreadSpawner(BlockPos pos, BlockState state) {
        super(IafTileEntityRegistry.DREAD_SPAWNER, pos, state);
        // Set with no level, so a freshly created spawner already has a mob. loadAdditional later
        // replaces it with the saved settings.
        spawner.setEntityId(IafEntityRegistry.DREAD_THRALL, null, RandomSource.create(), pos);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, TileEntityDreadSpawner spawner) {
        spawner.spawner.clientTick(level, pos);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, TileEntityDreadSpawner spawner) {
        // The cast holds only if this ticker is used on the server side.
        spawner.spawner.serverTick((ServerLevel) level, pos);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Loads the spawner's settings from the same data, after the base class has read its own
        // fields.
        spawner.load(level, worldPosition, input);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        spawner.save(output);
    }
}
