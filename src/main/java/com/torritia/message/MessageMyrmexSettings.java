/*
 * Sets the Reproduces flag of a myrmex queen's hive, kept in her entity data. The server then
 * replies to the sender with the updated hive as a MessageGetMyrmexHive, so the client's copy
 * matches. The queen lookup from MessageGetMyrmexHive accepts only myrmex queens.
 */
package com.torritia.message;

import com.torritia.citadel.server.entity.CitadelEntityData;
import com.torritia.network.IafNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * 客户端 → 服务端：蚁巢设置（是否繁殖），写进蚁后的蚁巢档案，再把新档案回给发送者。
 */
public record MessageMyrmexSettings(int queenId, boolean reproduces) {

    public static MessageMyrmexSettings read(FriendlyByteBuf buffer) {
        return new MessageMyrmexSettings(buffer.readVarInt(), buffer.readBoolean());
    }

    public static void write(MessageMyrmexSettings message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.queenId);
        buffer.writeBoolean(message.reproduces);
    }

    public static class Handler {
        public static void handle(MessageMyrmexSettings message, Player player) {
            Entity queen = MessageGetMyrmexHive.queen(player, message.queenId);
            // A client receiving this, or an id that is not a queen in the sender's level, does
            // nothing.
            if (!(player instanceof ServerPlayer server) || queen == null) {
                return;
            }
            CompoundTag data = CitadelEntityData.getCitadelTag(queen);
            // The edit is made on a copy and stored back with setCitadelTag. Missing data becomes
            // a fresh compound that will hold only the hive.
            data = data == null ? new CompoundTag() : data.copy();
            // An absent hive reads as empty, so the first setting creates a hive holding only
            // Reproduces.
            CompoundTag hive = data.getCompoundOrEmpty(MessageGetMyrmexHive.HIVE).copy();
            hive.putBoolean("Reproduces", message.reproduces);
            data.put(MessageGetMyrmexHive.HIVE, hive);
            CitadelEntityData.setCitadelTag(queen, data);
            // The reply carries its own copy of the hive just stored.
            IafNetwork.sendToPlayer(new MessageGetMyrmexHive(message.queenId, hive.copy()), server);
        }
    }
}
