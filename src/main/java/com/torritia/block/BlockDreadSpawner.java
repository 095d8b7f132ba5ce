/*
 * Spawner block that carries the dread marker and creates a TileEntityDreadSpawner as its block
 * entity. getTicker picks the client or server tick function of that tile based on the level's
 * side.
 */
package com.torritia.block;

import com.torritia.entity.tile.IafTileEntityRegistry;
import com.torritia.entity.tile.TileEntityDreadSpawner;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.SpawnerBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.NotNull;
import org.jspecify.annotations.Nullable;

public class BlockDreadSpawner extends SpawnerBlock implements IDreadBlock {

    public BlockDreadSpawner() {
        // Hardness 10 but resistance 10,000, so it breaks at a normal mining pace yet withstands
        // explosions.
        super(IafBlockRegistry.props()
                .mapColor(MapColor.STONE)
                .strength(10, 10_000)
                .sound(SoundType.METAL)
                .noOcclusion()
                .dynamicShape());
    }

    @Override
    public BlockEntity newBlockEntity(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Each placed block gets its own tile. That tile's type has to match
        // IafTileEntityRegistry.DREAD_SPAWNER, or getTicker returns no ticker for it.
        return new TileEntityDreadSpawner(pos, state);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> blockEntityType) {
        // createTickerHelper returns null unless the requested type is DREAD_SPAWNER, so the ticker
        // only runs on that tile. The side is chosen once, from the level.
        return createTickerHelper(blockEntityType, IafTileEntityRegistry.DREAD_SPAWNER, level.isClientSide()
                ? (p, s, e, t) -> TileEntityDreadSpawner.clientTick(p, s, e, t)
                : (p, s, e, t) -> TileEntityDreadSpawner.serverTick(p, s, e, t));
    }
}
