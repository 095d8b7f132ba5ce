package com.torritia.message;

import com.torritia.citadel.server.entity.CitadelEntityData;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.network.IafNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * 双向：蚁巢档案。客户端发来蚁后 id 即为请求，服务端回以该蚁后存着的蚁巢标签；
 * 客户端收到后落到 {@link #clientHive}。蚁巢没有自己的类，档案存在蚁后实体的数据标签
 * （{@link CitadelEntityData}）的 {@link #HIVE} 键下。
 */
public record MessageGetMyrmexHive(int queenId, CompoundTag hive) {

    /** Key of the hive compound in the queen's entity data. */
    public static final String HIVE = "MyrmexHive";

    /** Static copy for the client; null when it holds no hive. */
    public static CompoundTag clientHive = null;
    /** Queen of {@link #clientHive}; -1 when none. */
    public static int clientQueenId = -1;

    public static MessageGetMyrmexHive read(FriendlyByteBuf buffer) {
        return new MessageGetMyrmexHive(buffer.readVarInt(), buffer.readNbt());
    }

    public static void write(MessageGetMyrmexHive message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.queenId);
        buffer.writeNbt(message.hive);
    }

    /** A copy of the hive stored on {@code queen}; empty when none is. */
    static CompoundTag hiveOf(Entity queen) {
        CompoundTag data = CitadelEntityData.getCitadelTag(queen);
        return data == null ? new CompoundTag() : data.getCompoundOrEmpty(HIVE).copy();
    }

    /** The entity {@code id} if it is a myrmex queen in the player's level, else null. */
    static Entity queen(Player player, int id) {
        Entity entity = player.level().getEntity(id);
        return entity != null && entity.getType() == IafEntityRegistry.MYRMEX_QUEEN ? entity : null;
    }

    public static class Handler {
        public static void handle(MessageGetMyrmexHive message, Player player) {
            if (player.level().isClientSide()) {
                clientQueenId = message.queenId;
                clientHive = message.hive;
            } else if (player instanceof ServerPlayer server) {
                // The hive sent by the client is ignored: the answer is always the server's copy.
                Entity queen = queen(player, message.queenId);
                if (queen != null) {
                    IafNetwork.sendToPlayer(new MessageGetMyrmexHive(message.queenId, hiveOf(queen)), server);
                }
            }
        }
    }
}
