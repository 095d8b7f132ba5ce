package com.torritia.pixie;

import com.torritia.Boot;
import com.torritia.Worlds;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.inventory.PixieMenu;
import com.torritia.message.MessagePixieBond;
import com.torritia.network.IafNetwork;
import com.torritia.util.EntityUtil;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import net.minecraft.world.phys.AABB;

/** A server with one player at the origin, her pixies, and the bond actions her client sends. */
class BondFixture {
    static final String K = "iceandfire_fabric.";

    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;

    BondFixture() {
        Boot.mod();
        server = Worlds.server(Level.OVERWORLD);
        level = server.overworld();
        player = Worlds.player(level, 0.5, 64.0, 0.5);
        ServerPlayNetworking.drain();
    }

    void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerPlayNetworking.drain();
    }

    /** A test case with a fresh fixture each test, stopped after it. */
    abstract static class Case {
        BondFixture f;

        @BeforeEach
        void world() {
            f = new BondFixture();
        }

        @AfterEach
        void stop() {
            f.stop();
        }
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** Ticks until the server's tick count is a multiple of the given beat. */
    void toBeat(int beat) {
        do server.tickServer(); while (server.getTickCount() % beat != 0);
    }

    /** A tamed pixie of the colour, owned by the player, x blocks east of her. */
    EntityPixie pixie(int color, double x) {
        EntityPixie pixie = IafEntityRegistry.PIXIE.create(level, EntitySpawnReason.SPAWNER);
        pixie.snapTo(0.5 + x, 65.0, 0.5, 0.0F, 0.0F);
        pixie.setColor(color);
        pixie.setTame(true, true);
        EntityUtil.setOwnerUUID(pixie, player.getUUID());
        level.addFreshEntity(pixie);
        return pixie;
    }

    /** A pixie of the colour owned and bonded through the bond action; the bond it made. */
    PixieBonds.Bond bonded(int color) {
        pixie(color, 2.0);
        act(MessagePixieBond.BOND, color);
        ServerPlayNetworking.drain();
        player.received.clear();
        return PixieBonding.get(player).get(color);
    }

    Zombie zombie(double x, double z) {
        Zombie zombie = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.SPAWNER);
        zombie.getAttribute(Attributes.MAX_HEALTH).setBaseValue(20.0);
        zombie.setHealth(20.0F);
        zombie.snapTo(0.5 + x, 64.0, 0.5 + z, 0.0F, 0.0F);
        zombie.setNoAi(true);
        level.addFreshEntity(zombie);
        return zombie;
    }

    /** A bond action arriving from the player's client. */
    void act(int action, int color) {
        ServerPlayNetworking.receive(player, new IafNetwork.Packet<>(IafNetwork.typeOf(MessagePixieBond.class),
                new MessagePixieBond(action, color)));
    }

    /** Opens the pixie menu of the colour, as the client asks for it. */
    PixieMenu menu(int color) {
        act(MessagePixieBond.MENU, color);
        return (PixieMenu) player.containerMenu;
    }

    /** Puts the stack in the menu's feed slot and presses the feed button; returns what is left there. */
    ItemStack feed(PixieMenu menu, Item item, int count) {
        menu.getSlot(5).set(new ItemStack(item, count));
        menu.clickMenuButton(player, PixieMenu.BUTTON_FEED);
        return menu.getSlot(5).getItem();
    }

    /** The messages sent to the player since the last call, of one class. */
    <M> List<M> sent(Class<M> kind) {
        List<M> out = new ArrayList<>();
        for (ServerPlayNetworking.Sent sent : ServerPlayNetworking.drain()) {
            if (sent.player() == player && sent.payload() instanceof IafNetwork.Packet<?> packet
                    && kind.isInstance(packet.message())) {
                out.add(kind.cast(packet.message()));
            }
        }
        return out;
    }

    /** The translation keys (without the mod prefix) of the chat and overlay lines since the last call. */
    List<String> told() {
        List<String> keys = player.received.stream().map(text -> key(text).replace(K, "")).toList();
        player.received.clear();
        return keys;
    }

    static String key(Component text) {
        return ((MutableComponent) text).key();
    }

    /** The player's pixies in the level, loaded and alive. */
    List<EntityPixie> pixies() {
        return level.getEntitiesOfClass(EntityPixie.class, new AABB(-1e4, -100, -1e4, 1e4, 400, 1e4), EntityPixie::isAlive);
    }
}
