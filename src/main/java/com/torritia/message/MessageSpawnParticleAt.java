/*
 * Spawns one of this mod's particles at a point, with three extra values whose meaning depends on
 * the particle type. A client spawns it through IafMod.PROXY. The server relays the received
 * message to the players tracking the sender. read takes the fields in write's order: ordinal,
 * then six doubles.
 */
package com.torritia.message;

import com.torritia.IafMod;
import com.torritia.enums.EnumParticles;
import com.torritia.network.IafNetwork;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 双向：在 (x, y, z) 生成一粒本模组粒子，a/b/c 为该粒子类型自己的参数。
 * 客户端经 {@link IafMod#PROXY} 生成；服务端把收到的消息转给看得见发送者的玩家（含发送者）。
 */
public record MessageSpawnParticleAt(EnumParticles particle, double x, double y, double z, double a, double b,
                                     double c) {

    /** The particle travels as its ordinal, so both sides need the same EnumParticles order. */
    public static MessageSpawnParticleAt read(FriendlyByteBuf buffer) {
        // The var-int is an index into EnumParticles.values(); the six doubles follow in x, y, z,
        // a, b, c order.
        return new MessageSpawnParticleAt(EnumParticles.values()[buffer.readVarInt()], buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readDouble());
    }

    public static void write(MessageSpawnParticleAt message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.particle.ordinal());
        buffer.writeDouble(message.x);
        buffer.writeDouble(message.y);
        buffer.writeDouble(message.z);
        buffer.writeDouble(message.a);
        buffer.writeDouble(message.b);
        buffer.writeDouble(message.c);
    }

    public static class Handler {
        public static void handle(MessageSpawnParticleAt message, Player player) {
            if (player.level().isClientSide()) {
                // Each client that receives it, the sender included, draws the particle locally.
                IafMod.PROXY.spawnParticle(message.particle, message.x, message.y, message.z, message.a, message.b,
                        message.c);
            } else if (player instanceof ServerPlayer server) {
                // The server spawns nothing itself; it only forwards the message unchanged.
                IafNetwork.sendToTracking(message, server);
            }
        }
    }
}
