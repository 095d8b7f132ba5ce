package com.torritia.pixie;

import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.message.MessageExiledAction;
import com.torritia.network.IafNetwork;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A server with one player, the payloads she is sent, and her menu actions as the client sends them. */
class ExiledFixture {
    static final String K = "exiled.iceandfire_fabric.";

    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;
    /** Payloads drained but not yet asked for. */
    private final List<ServerPlayNetworking.Sent> inbox = new ArrayList<>();

    @SafeVarargs
    ExiledFixture(ResourceKey<Level>... more) {
        Boot.mod();
        List<ResourceKey<Level>> dims = new ArrayList<>(List.of(Level.OVERWORLD));
        dims.addAll(List.of(more));
        @SuppressWarnings("unchecked")
        ResourceKey<Level>[] all = dims.toArray(new ResourceKey[0]);
        server = Worlds.server(all);
        level = server.overworld();
        player = Worlds.player(level, 0.5, 64.0, 0.5);
        ServerPlayNetworking.drain();
    }

    /** In the level given, one player at its origin. */
    ExiledFixture(ServerLevel level) {
        Boot.mod();
        server = level.getServer();
        this.level = level;
        player = Worlds.player(level, 0.5, 64.0, 0.5);
        ServerPlayNetworking.drain();
    }

    void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ExiledPixies.reset(player);
        ServerPlayNetworking.drain();
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** Ticks until the server's tick count is a multiple of the given beat. */
    void toBeat(int beat) {
        do server.tickServer(); while (server.getTickCount() % beat != 0);
    }

    /** A menu action arriving from the player's client. */
    void act(int action, int arg) {
        CustomPacketPayload.Type<IafNetwork.Packet<?>> type = new CustomPacketPayload.Type<>(IafMod.id("exiled_action"));
        ServerPlayNetworking.receive(player, new IafNetwork.Packet<>(type, new MessageExiledAction(action, arg)));
    }

    /** The messages sent to the player since the last call, of one class. */
    <M> List<M> sent(Class<M> kind) {
        List<M> out = new ArrayList<>();
        inbox.addAll(ServerPlayNetworking.drain());
        inbox.removeIf(sent -> {
            if (sent.player() == player && sent.payload() instanceof IafNetwork.Packet<?> packet
                    && kind.isInstance(packet.message())) {
                out.add(kind.cast(packet.message()));
                return true;
            }
            return sent.player() != player;
        });
        return out;
    }

    /** The translation keys (without the common prefix) of the lines she said since the last call. */
    List<String> said() {
        return sent(com.torritia.message.MessageExiledSpeech.class).stream()
                .map(speech -> key(speech.text).replace(K, "")).toList();
    }

    static String key(Component text) {
        return ((MutableComponent) text).key();
    }

    /** Met and adopted, with her out beside the player. */
    ExiledPixieData adopted() {
        ExiledPixies.meet(player, player.blockPosition());
        act(MessageExiledAction.ADOPT, 0);
        ServerPlayNetworking.drain();
        inbox.clear();
        return ExiledPixies.get(player);
    }

    void fill(BlockPos from, BlockPos to, Block block) {
        for (BlockPos at : BlockPos.betweenClosed(from, to)) level.setBlock(at, block.defaultBlockState(), 3);
    }

    /** A flat grass floor under y=64 around the origin. */
    void floor(int radius) {
        fill(new BlockPos(-radius, 63, -radius), new BlockPos(radius, 63, radius), Blocks.GRASS_BLOCK);
    }

    static <T> long count(List<T> list, Predicate<T> what) {
        return list.stream().filter(what).count();
    }
}
