/*
 * Client-to-server pixie bond request holding an action code and a color index, both var-ints. The
 * handler rejects the message before dispatch unless the sender is a server player and color lies
 * in 0 to 4, then routes the action to PixieBonding or PixieMagic.
 */
package com.torritia.message;

import com.torritia.pixie.PixieBonding;
import com.torritia.pixie.PixieMagic;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** 客户端 -> 服务端：光灵契约操作。color 须在 0..4 之间；action 决定走哪条流程，未知 action 则只同步。 */
public class MessagePixieBond {

    public static final int OPEN = 0;
    public static final int BOND = 1;
    public static final int SUMMON = 2;
    public static final int REST = 3;
    public static final int MENU = 4;
    public static final int MAGIC = 5;

    public final int action;
    public final int color;

    public MessagePixieBond(int action, int color) {
        this.action = action;
        this.color = color;
    }

    public static MessagePixieBond read(FriendlyByteBuf buffer) {
        return new MessagePixieBond(buffer.readVarInt(), buffer.readVarInt());
    }

    public static void write(MessagePixieBond message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.action);
        buffer.writeVarInt(message.color);
    }

    public static class Handler {
        public static void handle(MessagePixieBond message, Player player) {
            // The color check applies to every action, even REST and MAGIC which do not pass color
            // on; for example, action REST with color 5 is dropped.
            if (!(player instanceof ServerPlayer serverPlayer) || message.color < 0 || message.color > 4) return;
            switch (message.action) {
                case BOND -> PixieBonding.bond(serverPlayer, message.color);
                case SUMMON -> PixieBonding.summon(serverPlayer, message.color);
                case REST -> PixieBonding.rest(serverPlayer, false);
                case MENU -> PixieBonding.openMenu(serverPlayer, message.color);
                case MAGIC -> PixieMagic.cast(serverPlayer);
                // OPEN has no case of its own, so it and any unknown code fall through to
                // PixieBonding.sync.
                default -> PixieBonding.sync(serverPlayer);
            }
        }
    }
}
