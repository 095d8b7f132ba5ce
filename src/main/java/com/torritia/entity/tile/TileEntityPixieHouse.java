package com.torritia.entity.tile;

import com.torritia.block.IafBlockRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** The inside of a pixie house: its kind and the pixie living there, if any. */
public class TileEntityPixieHouse extends BlockEntity {

    /** The house kind, see {@link #getHouseTypeFromBlock(Block)}. */
    public int houseType;
    public boolean hasPixie;
    /** The colour of the pixie inside, 0..4. */
    public int pixieType;

    public TileEntityPixieHouse(BlockPos pos, BlockState state) {
        super(IafTileEntityRegistry.PIXIE_HOUSE, pos, state);
        this.houseType = getHouseTypeFromBlock(state.getBlock());
    }

    /** 0 red mushroom, 1 brown mushroom, 2 oak, 3 birch, 4 spruce, 5 dark oak. */
    public static int getHouseTypeFromBlock(Block block) {
        if (block == IafBlockRegistry.PIXIE_HOUSE_MUSHROOM_BROWN) return 1;
        if (block == IafBlockRegistry.PIXIE_HOUSE_OAK) return 2;
        if (block == IafBlockRegistry.PIXIE_HOUSE_BIRCH) return 3;
        if (block == IafBlockRegistry.PIXIE_HOUSE_SPRUCE) return 4;
        if (block == IafBlockRegistry.PIXIE_HOUSE_DARK_OAK) return 5;
        return 0;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        houseType = input.getIntOr("HouseType", 0);
        hasPixie = input.getBooleanOr("HasPixie", false);
        pixieType = input.getIntOr("PixieType", 0);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("HouseType", houseType);
        output.putBoolean("HasPixie", hasPixie);
        output.putInt("PixieType", pixieType);
    }

    /** Clients get the same fields, so the house can draw its pixie. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
