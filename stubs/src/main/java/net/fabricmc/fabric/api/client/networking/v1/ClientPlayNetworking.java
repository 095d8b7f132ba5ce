// Stand-in for Fabric API's ClientPlayNetworking (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Payloads the client sends wait in {@link #SENT} until the launcher hands them to the server side of
 * the same process; payloads from the server go to the receiver registered for their type.
 */
public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    public static final List<CustomPacketPayload> SENT = new ArrayList<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        synchronized (SENT) {
            SENT.add(payload);
        }
    }

    /** Takes the payloads sent so far, in order. */
    public static List<CustomPacketPayload> drain() {
        synchronized (SENT) {
            List<CustomPacketPayload> out = new ArrayList<>(SENT);
            SENT.clear();
            return out;
        }
    }

    /** A payload arriving from the server: runs the receiver of its type, if any. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) return false;
        Minecraft client = Minecraft.getInstance();
        handler.receive(payload, new Context(client, client.player));
        return true;
    }

    public record Context(Minecraft client, LocalPlayer player) {
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }
}
