package com.torritia.message;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/**
 * 服务端 → 客户端：寻路调试——一条路径的各节点与搜索时看过的节点。
 * {@link #handleClient()} 把它们落到静态字段供客户端绘制，并清空已到达的节点。
 */
public class MessageSyncPath {

    /** Client copy of the last path sent; empty until one arrives. */
    public static Set<BlockPos> clientPath = new HashSet<>();
    /** Client copy of the nodes searched for it. */
    public static Set<BlockPos> clientSearched = new HashSet<>();

    public final Set<BlockPos> path;
    public final Set<BlockPos> searched;

    public MessageSyncPath(Set<BlockPos> path, Set<BlockPos> searched) {
        this.path = path;
        this.searched = searched;
    }

    public static MessageSyncPath read(FriendlyByteBuf buffer) {
        Set<BlockPos> path = readPositions(buffer);
        return new MessageSyncPath(path, readPositions(buffer));
    }

    public void write(FriendlyByteBuf buffer) {
        writePositions(buffer, path);
        writePositions(buffer, searched);
    }

    /** A new path replaces the old one whole, and none of it is reached yet. */
    public void handleClient() {
        clientPath = path;
        clientSearched = searched;
        MessageSyncPathReached.clientReached = new HashSet<>();
    }

    /** A varint count, then the positions. */
    static void writePositions(FriendlyByteBuf buffer, Set<BlockPos> positions) {
        buffer.writeVarInt(positions.size());
        for (BlockPos pos : positions) {
            buffer.writeBlockPos(pos);
        }
    }

    static Set<BlockPos> readPositions(FriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        Set<BlockPos> positions = new HashSet<>();
        for (int i = 0; i < count; i++) {
            positions.add(buffer.readBlockPos());
        }
        return positions;
    }
}
