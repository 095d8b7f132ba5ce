// Stand-in for Fabric API's PayloadTypeRegistry (host API, plain; not the real Fabric API).
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** The codecs of the payload types known in one direction, by payload id. */
public final class PayloadTypeRegistry<B> {
    /**
     * Only the two play-phase registries exist here. Fabric API also keeps payload registries for
     * the configuration phase.
     */
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();

    private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new LinkedHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND;
    }

    public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.containsKey(type.id())) throw new IllegalArgumentException("Packet type " + type + " is already registered!");
        codecs.put(type.id(), codec);
        return new CustomPacketPayload.TypeAndCodec<>(type, codec);
    }

    public StreamCodec<? super B, ? extends CustomPacketPayload> get(Identifier id) {
        return codecs.get(id);
    }
}
