package com.torritia.message;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/**
 * 服务端 → 客户端：寻路调试——路径上已经走到的节点，由 {@link #handleClient()} 累加到
 * {@link #clientReached}。
 */
public class MessageSyncPathReached {

    /** Client copy of the reached nodes of {@link MessageSyncPath#clientPath}; reset by a new path. */
    public static Set<BlockPos> clientReached = new HashSet<>();

    public final Set<BlockPos> reached;

    public MessageSyncPathReached(Set<BlockPos> reached) {
        this.reached = reached;
    }

    public static MessageSyncPathReached read(FriendlyByteBuf buffer) {
        return new MessageSyncPathReached(MessageSyncPath.readPositions(buffer));
    }

    public void write(FriendlyByteBuf buffer) {
        MessageSyncPath.writePositions(buffer, reached);
    }

    public void handleClient() {
        clientReached.addAll(reached);
    }
}
