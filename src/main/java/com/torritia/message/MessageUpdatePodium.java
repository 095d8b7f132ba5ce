package com.torritia.message;

import com.torritia.entity.tile.IafTileEntityRegistry;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * 服务端 → 客户端：展台上摆着的物品（可为空）。展台的方块实体不带字段，客户端按位置记在 {@link #CLIENT}。
 */
public record MessageUpdatePodium(BlockPos pos, ItemStack stack) {

    /** Client copy by podium position: the item on show. */
    public static final Map<BlockPos, ItemStack> CLIENT = new HashMap<>();

    /**
     * The stack goes through the registry-aware item codec, so the cast fails unless the buffer is a
     * RegistryFriendlyByteBuf.
     */
    public static MessageUpdatePodium read(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.readBlockPos();
        return new MessageUpdatePodium(pos, ItemStack.OPTIONAL_STREAM_CODEC.decode((RegistryFriendlyByteBuf) buffer));
    }

    public static void write(MessageUpdatePodium message, FriendlyByteBuf buffer) {
        buffer.writeBlockPos(message.pos);
        ItemStack.OPTIONAL_STREAM_CODEC.encode((RegistryFriendlyByteBuf) buffer, message.stack);
    }

    public static class Handler {
        public static void handle(MessageUpdatePodium message, Player player) {
            BlockEntity podium = player.level().getBlockEntity(message.pos);
            if (podium != null && podium.getType() == IafTileEntityRegistry.PODIUM) {
                CLIENT.put(message.pos.immutable(), message.stack);
            }
        }
    }
}
