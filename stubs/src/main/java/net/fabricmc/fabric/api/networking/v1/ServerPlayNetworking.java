// Stand-in for Fabric API's ServerPlayNetworking (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Payloads sent to players wait in {@link #SENT} until the launcher hands them to the client side of
 * the same process; payloads from the client go to the receiver registered for their type.
 */
public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    public static final List<Sent> SENT = new ArrayList<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        synchronized (SENT) {
            SENT.add(new Sent(player, payload));
        }
    }

    /** Takes the payloads sent so far, in order. */
    public static List<Sent> drain() {
        synchronized (SENT) {
            List<Sent> out = new ArrayList<>(SENT);
            SENT.clear();
            return out;
        }
    }

    /** A payload arriving from a player's client: runs the receiver of its type, if any. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(ServerPlayer player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) return false;
        handler.receive(payload, new Context(player));
        return true;
    }

    public record Sent(ServerPlayer player, CustomPacketPayload payload) {
    }

    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            return player.level().getServer();
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
