/*
 * Asks about and reports whether a siren is singing. A client sends a siren id as a request. The
 * server answers the sender with the true state, judged from whether the siren has a target. The
 * client then adds the id to CLIENT or removes it. read takes the fields in write's order: var-int
 * id, boolean.
 */
package com.torritia.message;

import com.torritia.entity.EntitySiren;
import com.torritia.network.IafNetwork;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 双向：塞壬是否在唱歌。客户端发来塞壬 id 即为请求，服务端回以实情（没有攻击目标即在唱）；
 * 客户端把在唱的塞壬记在 {@link #CLIENT}。
 */
public record MessageSirenSong(int sirenId, boolean singing) {

    /** Client copy: ids of the sirens singing. */
    public static final Set<Integer> CLIENT = new HashSet<>();

    public static MessageSirenSong read(FriendlyByteBuf buffer) {
        return new MessageSirenSong(buffer.readVarInt(), buffer.readBoolean());
    }

    public static void write(MessageSirenSong message, FriendlyByteBuf buffer) {
        buffer.writeVarInt(message.sirenId);
        buffer.writeBoolean(message.singing);
    }

    public static class Handler {
        public static void handle(MessageSirenSong message, Player player) {
            // On the client the set is updated from the flag; adding an id already present or
            // removing one that is absent changes nothing.
            if (player.level().isClientSide()) {
                if (message.singing) {
                    CLIENT.add(message.sirenId);
                } else {
                    CLIENT.remove(message.sirenId);
                }
            } else if (player instanceof ServerPlayer server
                    && player.level().getEntity(message.sirenId) instanceof EntitySiren siren) {
                // The flag the client sent is ignored; a siren sings while she has no target.
                IafNetwork.sendToPlayer(new MessageSirenSong(message.sirenId, siren.getTarget() == null), server);
            }
        }
    }
}
