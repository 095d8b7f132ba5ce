/*
 * Resets the client's hive copy in MessageGetMyrmexHive to the null hive and -1 queen it starts
 * with. No fields go over the wire; its arrival alone is the signal.
 */
package com.torritia.message;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

/** 服务端 → 客户端：清空客户端持有的蚁巢档案。不带任何字段。 */
public record MessageSetMyrmexHiveNull() {

    public static MessageSetMyrmexHiveNull read(FriendlyByteBuf buffer) {
        return new MessageSetMyrmexHiveNull();
    }

    public static void write(MessageSetMyrmexHiveNull message, FriendlyByteBuf buffer) {
    }

    public static class Handler {
        public static void handle(MessageSetMyrmexHiveNull message, Player player) {
            // Both fields are reset together, so no queen id is left pointing at a cleared hive.
            MessageGetMyrmexHive.clientHive = null;
            MessageGetMyrmexHive.clientQueenId = -1;
        }
    }
}
