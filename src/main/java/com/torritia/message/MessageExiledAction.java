/*
 * Client-to-server request naming an exiled-pixie action code plus one integer argument, both sent
 * as var-ints. On the server the handler forwards the pair unchanged to ExiledPixies.act, which
 * gives each code and its argument meaning.
 */
package com.torritia.message;

import com.torritia.pixie.ExiledPixies;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** 客户端 → 服务端：流放光灵相关操作，交由 {@link ExiledPixies#act} 处理。 */
public class MessageExiledAction {

    /**
     * Action codes travel as raw var-ints; client and server must share the same numbers, so
     * renumbering one side breaks the pairing.
     */
    public static final int OPEN = 0;
    public static final int ADOPT = 1;
    public static final int TALK = 2;
    public static final int ACCEPT = 3;
    public static final int LATER = 4;
    public static final int DROP = 6;
    public static final int SUMMON = 7;
    public static final int REST = 8;
    public static final int GUIDE = 9;
    public static final int ABILITY = 10;
    public static final int TALK_MODE = 11;

    public final int action;
    public final int arg;

    public MessageExiledAction(int action, int arg) {
        this.action = action;
        this.arg = arg;
    }

    public static MessageExiledAction read(FriendlyByteBuf buffer) {
        return new MessageExiledAction(buffer.readVarInt(), buffer.readVarInt());
    }

    public static void write(MessageExiledAction message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.action);
        buffer.writeVarInt(message.arg);
    }

    public static class Handler {
        public static void handle(MessageExiledAction message, Player player) {
            // Only a server-side player is handled; any other Player instance drops the message
            // without effect.
            if (player instanceof ServerPlayer server) {
                ExiledPixies.act(server, message.action, message.arg);
            }
        }
    }
}
