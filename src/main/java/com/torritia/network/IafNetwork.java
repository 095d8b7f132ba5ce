/*
 * Gives each message class a payload type built from a mod identifier and records it in TYPES.
 * Outgoing messages are wrapped in a Packet carrying that type and sent through Fabric networking.
 * init must run before any send, because wrap throws for classes missing from TYPES. Server-bound
 * messages are decoded and handed to their Handler along with the sending player. Client-side
 * handling goes through CLIENT_HANDLERS and the replaceable ClientSender, and nothing in this
 * class fills either of them. Server sends reach one player, every player of the stored server, or
 * everyone tracking an entity.
 */
package com.torritia.network;

import com.torritia.IafMod;
import com.torritia.citadel.animation.IAnimatedEntity;
import com.torritia.message.MessageAnimation;
import com.torritia.message.MessageBossCard;
import com.torritia.message.MessageDaytime;
import com.torritia.message.MessageDeathWormHitbox;
import com.torritia.message.MessageDragonControl;
import com.torritia.message.MessageDragonSetBurnBlock;
import com.torritia.message.MessageDragonSyncFire;
import com.torritia.message.MessageEntityData;
import com.torritia.message.MessageExiledAction;
import com.torritia.message.MessageExiledEyes;
import com.torritia.message.MessageExiledMemory;
import com.torritia.message.MessageExiledSpeech;
import com.torritia.message.MessageExiledSync;
import com.torritia.message.MessageGetMyrmexHive;
import com.torritia.message.MessageHippogryphArmor;
import com.torritia.message.MessageMultipartInteract;
import com.torritia.message.MessageMusic;
import com.torritia.message.MessageMyrmexSettings;
import com.torritia.message.MessagePixieBond;
import com.torritia.message.MessagePixieBondSync;
import com.torritia.message.MessagePlayerHitMultipart;
import com.torritia.message.MessageSetMyrmexHiveNull;
import com.torritia.message.MessageSirenSong;
import com.torritia.message.MessageSpawnParticleAt;
import com.torritia.message.MessageStartRidingMob;
import com.torritia.message.MessageSwingArm;
import com.torritia.message.MessageSyncPath;
import com.torritia.message.MessageSyncPathReached;
import com.torritia.message.MessageUpdateDragonforge;
import com.torritia.message.MessageUpdateLectern;
import com.torritia.message.MessageUpdatePixieHouse;
import com.torritia.message.MessageUpdatePixieHouseModel;
import com.torritia.message.MessageUpdatePixieJar;
import com.torritia.message.MessageUpdatePodium;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Registers the mod's custom payloads and sends them. */
public final class IafNetwork {

    /**
     * Filled only by register during init and read by wrap, typeOf and types. It is keyed by exact
     * message class, so a class registered twice keeps only the later type here.
     */
    private static final Map<Class<?>, CustomPacketPayload.Type<Packet<?>>> TYPES = new HashMap<>();

    /** Wraps a message together with its payload type. */
    public record Packet<M>(CustomPacketPayload.Type<Packet<?>> type, M message)
            implements CustomPacketPayload {
    }

    /** Client-side handlers by message class. */
    public static final Map<Class<?>, BiConsumer<Object, Player>> CLIENT_HANDLERS =
            new HashMap<>();

    /** Sends payloads from the client to the server. */
    public static final class ClientSender {
        /** A no-op until replaced. */
        public static Consumer<CustomPacketPayload> sender = payload -> {};

        /**
         * Looks up sender at call time, so a replacement installed later applies to every send
         * after it.
         */
        static void send(CustomPacketPayload payload) {
            sender.accept(payload);
        }
    }

    /** The running server; null when none is running. */
    public static MinecraftServer server;

    private IafNetwork() {}

    /**
     * Builds one payload type and codec for a message class and registers them for each requested
     * direction. The direction flags are independent, so a message may be server-bound,
     * client-bound or both. serverHandler is used only inside the server receiver, which is why
     * client-only messages pass null.
     */
    private static <M> void register(String name, Class<M> cls,
            BiConsumer<M, FriendlyByteBuf> write, Function<FriendlyByteBuf, M> read,
            boolean toServer, boolean toClient, Handler<M> serverHandler) {
        // Every call in init passes a different name, so each message class gets its own id.
        CustomPacketPayload.Type<Packet<?>> type =
                new CustomPacketPayload.Type<>(IafMod.id(name));
        // The unchecked cast to M holds because this type is only ever paired with cls in TYPES.
        // Decoding rebuilds the Packet with this same type.
        StreamCodec<RegistryFriendlyByteBuf, Packet<?>> codec = StreamCodec.of(
                (buf, packet) -> write.accept(
                        (M) ((Packet<?>) packet).message(), buf),
                buf -> new Packet<>(type, read.apply(buf)));

        // Recorded whichever directions are chosen, since wrap needs the type both for sends to
        // the server and for sends to players.
        TYPES.put(cls, type);

        // Server-bound: registers the codec for the serverbound play phase, plus a global
        // receiver. The receiver unwraps the message and calls serverHandler with the player taken
        // from the receiving context.
        if (toServer) {
            PayloadTypeRegistry.serverboundPlay().register(type, codec);
            ServerPlayNetworking.registerGlobalReceiver(type,
                    (payload, context) -> serverHandler.handle(
                            (M) ((Packet<?>) payload).message(), context.player()));
        }
        // Client-bound messages only get their codec registered here; this class sets up no client
        // receiver for them.
        if (toClient) {
            PayloadTypeRegistry.clientboundPlay().register(type, codec);
        }
    }

    /** Handles a server-bound message sent by a player. */
    public interface Handler<M> {
        /**
         * Receives the decoded message and the player whose connection delivered it.
         */
        void handle(M message, Player player);
    }

    /** Registers every payload. */
    public static void init() {
        // Each call gives the name, class, writer and reader, then whether the message travels to
        // the server and to the client, then the server handler. For example, daytime is
        // client-bound only (false, true) with a null handler. dragon_control is server-bound only
        // (true, false). dragon_sync_fire goes both ways (true, true).
        register("daytime", MessageDaytime.class,
                (m, b) -> MessageDaytime.write(m, b), MessageDaytime::read, false, true, null);
        register("deathworm_hitbox", MessageDeathWormHitbox.class,
                (m, b) -> MessageDeathWormHitbox.write(m, b), MessageDeathWormHitbox::read,
                false, true, null);
        register("dragon_control", MessageDragonControl.class,
                (m, b) -> MessageDragonControl.write(m, b), MessageDragonControl::read,
                true, false, MessageDragonControl.Handler::handle);
        register("dragon_set_burn_block", MessageDragonSetBurnBlock.class,
                (m, b) -> MessageDragonSetBurnBlock.write(m, b),
                MessageDragonSetBurnBlock::read, false, true, null);
        register("dragon_sync_fire", MessageDragonSyncFire.class,
                (m, b) -> MessageDragonSyncFire.write(m, b), MessageDragonSyncFire::read,
                true, true, MessageDragonSyncFire.Handler::handle);
        register("get_myrmex_hive", MessageGetMyrmexHive.class,
                (m, b) -> MessageGetMyrmexHive.write(m, b), MessageGetMyrmexHive::read,
                true, true, MessageGetMyrmexHive.Handler::handle);
        register("myrmex_settings", MessageMyrmexSettings.class,
                (m, b) -> MessageMyrmexSettings.write(m, b), MessageMyrmexSettings::read,
                true, false, MessageMyrmexSettings.Handler::handle);
        register("hippogryph_armor", MessageHippogryphArmor.class,
                (m, b) -> MessageHippogryphArmor.write(m, b), MessageHippogryphArmor::read,
                true, false, MessageHippogryphArmor.Handler::handle);
        register("multipart_interact", MessageMultipartInteract.class,
                (m, b) -> MessageMultipartInteract.write(m, b),
                MessageMultipartInteract::read, true, false,
                MessageMultipartInteract.Handler::handle);
        register("player_hit_multipart", MessagePlayerHitMultipart.class,
                (m, b) -> MessagePlayerHitMultipart.write(m, b),
                MessagePlayerHitMultipart::read, true, false,
                MessagePlayerHitMultipart.Handler::handle);
        register("set_myrmex_hive_null", MessageSetMyrmexHiveNull.class,
                (m, b) -> MessageSetMyrmexHiveNull.write(m, b),
                MessageSetMyrmexHiveNull::read, false, true, null);
        register("pixie_bond", MessagePixieBond.class,
                (m, b) -> MessagePixieBond.write(m, b), MessagePixieBond::read,
                true, false, MessagePixieBond.Handler::handle);
        // Here the static writer is passed as a method reference, since it already takes the
        // message first and the buffer second.
        register("boss_card", MessageBossCard.class,
                MessageBossCard::write, MessageBossCard::read, false, true, null);
        register("exiled_speech", MessageExiledSpeech.class,
                MessageExiledSpeech::write, MessageExiledSpeech::read, false, true, null);
        register("exiled_eyes", MessageExiledEyes.class,
                MessageExiledEyes::write, MessageExiledEyes::read, false, true, null);
        register("exiled_memory", MessageExiledMemory.class,
                MessageExiledMemory::write, MessageExiledMemory::read, false, true, null);
        register("exiled_sync", MessageExiledSync.class,
                MessageExiledSync::write, MessageExiledSync::read, false, true, null);
        register("exiled_action", MessageExiledAction.class,
                MessageExiledAction::write, MessageExiledAction::read,
                true, false, MessageExiledAction.Handler::handle);
        register("pixie_bond_sync", MessagePixieBondSync.class,
                (m, b) -> MessagePixieBondSync.write(m, b), MessagePixieBondSync::read,
                false, true, null);
        register("siren_song", MessageSirenSong.class,
                (m, b) -> MessageSirenSong.write(m, b), MessageSirenSong::read, true, true,
                MessageSirenSong.Handler::handle);
        register("spawn_particle_at", MessageSpawnParticleAt.class,
                (m, b) -> MessageSpawnParticleAt.write(m, b), MessageSpawnParticleAt::read,
                true, true, MessageSpawnParticleAt.Handler::handle);
        register("start_riding_mob", MessageStartRidingMob.class,
                (m, b) -> MessageStartRidingMob.write(m, b), MessageStartRidingMob::read,
                true, true, MessageStartRidingMob.Handler::handle);
        register("update_pixie_house", MessageUpdatePixieHouse.class,
                (m, b) -> MessageUpdatePixieHouse.write(m, b), MessageUpdatePixieHouse::read,
                true, true, MessageUpdatePixieHouse.Handler::handle);
        register("update_pixie_house_model", MessageUpdatePixieHouseModel.class,
                (m, b) -> MessageUpdatePixieHouseModel.write(m, b),
                MessageUpdatePixieHouseModel::read, false, true, null);
        register("update_pixie_jar", MessageUpdatePixieJar.class,
                (m, b) -> MessageUpdatePixieJar.write(m, b), MessageUpdatePixieJar::read,
                false, true, null);
        register("update_podium", MessageUpdatePodium.class,
                (m, b) -> MessageUpdatePodium.write(m, b), MessageUpdatePodium::read,
                false, true, null);
        register("update_dragonforge", MessageUpdateDragonforge.class,
                (m, b) -> MessageUpdateDragonforge.write(m, b), MessageUpdateDragonforge::read,
                false, true, null);
        register("update_lectern", MessageUpdateLectern.class,
                (m, b) -> MessageUpdateLectern.write(m, b), MessageUpdateLectern::read,
                true, true, MessageUpdateLectern.Handler::handle);
        // sync_path and sync_path_reached write through an instance method on the message rather
        // than a static writer.
        register("sync_path", MessageSyncPath.class,
                (m, b) -> m.write(b), MessageSyncPath::read, false, true, null);
        register("sync_path_reached", MessageSyncPathReached.class,
                (m, b) -> m.write(b), MessageSyncPathReached::read, false, true, null);
        // swing_arm is the server-bound message the attack mixin sends when the Ghost Sword swings
        // at nothing.
        register("swing_arm", MessageSwingArm.class,
                (m, b) -> MessageSwingArm.write(m, b), MessageSwingArm::read,
                true, false, MessageSwingArm.Handler::handle);
        register("animation", MessageAnimation.class,
                MessageAnimation::write, MessageAnimation::read, false, true, null);
        register("entity_data", MessageEntityData.class,
                MessageEntityData::write, MessageEntityData::read, false, true, null);
        register("music", MessageMusic.class,
                MessageMusic::write, MessageMusic::read, false, true, null);
    }

    private static Packet<?> wrap(Object message) {
        // Looks up by getClass(), the exact runtime class. An instance of a subclass of a
        // registered class is therefore not found and throws.
        CustomPacketPayload.Type<Packet<?>> type = TYPES.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        }
        return new Packet<>(type, message);
    }

    /** Client-to-server. */
    public static void sendToServer(Object message) {
        // Wrapping comes first, so an unregistered message throws here even while the installed
        // sender is still the no-op.
        ClientSender.send(wrap(message));
    }

    /** Server-to-client. */
    public static void sendToPlayer(Object message, ServerPlayer player) {
        // Sends to this one player directly, whatever they can currently see.
        ServerPlayNetworking.send(player, wrap(message));
    }

    /** Server-to-client, every connected player. */
    public static void sendToAll(Object message) {
        // With no server stored, the message is dropped before it is even wrapped, so an
        // unregistered class raises no error on this path.
        if (server == null) {
            return;
        }
        // Wrapped once, and the same packet object goes to each player on the list.
        Packet<?> packet = wrap(message);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerPlayNetworking.send(player, packet);
        }
    }

    /** Server-to-client, everyone watching the entity — and the entity itself, if a player. */
    public static void sendToTracking(Object message, Entity entity) {
        // Wraps before the loop, so an unregistered message throws even when no player is tracking
        // the entity.
        Packet<?> packet = wrap(message);
        for (ServerPlayer player : PlayerLookup.tracking(entity)) {
            ServerPlayNetworking.send(player, packet);
        }
        // A player entity gets its own copy here, in addition to whatever the tracking loop above
        // sent.
        if (entity instanceof ServerPlayer self) {
            ServerPlayNetworking.send(self, packet);
        }
    }

    /** Server-to-client: play {@code index} on everyone watching {@code entity}. */
    public static <T extends Entity & IAnimatedEntity> void sendAnimation(T entity, int index) {
        // Does nothing on the client side, so shared entity code can call this on either side
        // without the client sending anything.
        if (!entity.level().isClientSide()) {
            sendToTracking(new MessageAnimation(entity.getId(), index), entity);
        }
    }

    /**
     * Returns the type registered for exactly this class, or null if none was registered or init
     * has not run.
     */
    public static CustomPacketPayload.Type<Packet<?>> typeOf(Class<?> cls) {
        return TYPES.get(cls);
    }

    /**
     * Returns the live entry set of TYPES rather than a copy, so it reflects every type registered
     * so far.
     */
    public static Iterable<Map.Entry<Class<?>, CustomPacketPayload.Type<Packet<?>>>> types() {
        return TYPES.entrySet();
    }
}
