/*
 * Shared fixture for the boss tests. Before each test it builds a fresh server with the overworld
 * as home and the frozen_throne realm, both keeping chunks in a JUnit temporary folder, and puts
 * one player three blocks east of the throne; after each test it fires the server-stopping event.
 * Helpers build on each other: asleep places Cryona, waiting adds the ticks until the players are
 * asked, and accepted pays and accepts the duel, after which queen and frost look for the fight's
 * foes anywhere in the realm.
 */
package com.torritia.boss;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.Boot;
import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadQueen;
import com.torritia.item.IafItemRegistry;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A home level with Cryona asleep at her throne, the realm, and one player beside her. */
abstract class Arena {
    /**
     * Block Cryona is bound to; asleep places her at its centre, 0.5, 64, 0.5.
     */
    static final BlockPos THRONE = new BlockPos(0, 64, 0);
    /** the first fight's arena centre */
    static final BlockPos CENTER = new BlockPos(3000, 64, 0);
    /**
     * Wide enough to take in every position the realm uses, the arena 3000 blocks out included;
     * the entity searches below use it.
     */
    static final AABB ALL = new AABB(-1e7, -100, -1e7, 1e7, 400, 1e7);

    /** Where the levels keep their chunks. */
    @TempDir
    Path folder;
    MinecraftServer server;
    ServerLevel home;
    ServerLevel realm;
    ServerPlayer player;

    @BeforeAll
    static void boot() {
        Boot.mod();
    }

    @BeforeEach
    void world() {
        // the realm's key made from the dimension's id, as the server makes it when it reads the data
        server = Worlds.server(folder, Level.OVERWORLD, ResourceKey.create(Registries.DIMENSION, IafMod.id("frozen_throne")));
        home = server.overworld();
        // The realm is the level held under ThroneFight.REALM, so that key must equal the
        // frozen_throne key made above.
        realm = server.getLevel(ThroneFight.REALM);
        player = new ServerPlayer(server, home);
        player.snapTo(3.5, 64.0, 0.5, 0.0F, 0.0F);
        home.addFreshEntity(player);
        // Joins both the level and the player list, as Worlds.player does.
        server.getPlayerList().add(player);
    }

    @AfterEach
    void stop() {
        // Only the server-stopping listeners run here; nothing else about the server is torn down
        // between tests.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    EntityCryonaAsleep asleep() {
        EntityCryonaAsleep sign = EntityCryonaAsleep.make(home, THRONE, null, 0.5, 64.0, 0.5, 180.0F, EntitySpawnReason.TRIGGERED);
        home.addFreshEntity(sign);
        return sign;
    }

    void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** She wakes at the first check of her room (tick 40), the players arrive 40 ticks later and are asked 150 after that. */
    void waiting() {
        asleep();
        // 230 ticks in all.
        ticks(40 + 40 + 150);
    }

    /** The duel accepted with one ice dragon blood. */
    void accepted() throws CommandSyntaxException {
        waiting();
        // Slot 0 is the first hotbar slot; the blood must be there before the command runs.
        player.getInventory().setItem(0, new ItemStack(IafItemRegistry.ICE_DRAGON_BLOOD));
        run("iceandfire duel accept");
    }

    int run(String command) throws CommandSyntaxException {
        // A new dispatcher per call, filled by firing the registration callback with null for its
        // other two arguments, then run as the player at their position with permission level 0
        // and output dropped; it returns the command's result and throws CommandSyntaxException
        // when the text does not parse.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        return dispatcher.execute(command, new CommandSourceStack(line -> {}, player.position(), player.level(), 0, player));
    }

    EntityDreadQueen queen() {
        List<EntityDreadQueen> queens = realm.getEntitiesOfClass(EntityDreadQueen.class, ALL);
        // The first queen found, or null when the realm holds none.
        return queens.isEmpty() ? null : queens.getFirst();
    }

    EntityDragonBase frost() {
        // Only dragons whose isBlackFrost holds count.
        List<EntityDragonBase> frosts = realm.getEntitiesOfClass(EntityDragonBase.class, ALL, EntityDragonBase::isBlackFrost);
        return frosts.isEmpty() ? null : frosts.getFirst();
    }

    static boolean heard(ServerPlayer who, String key) {
        return Worlds.told(who, key);
    }

    /**
     * Unlike the two-argument form, which reads the player's chat log, this scans packets sent on
     * the connection, so it tells the action bar (overlay true) from plain chat.
     */
    static boolean heard(ServerPlayer who, String key, boolean overlay) {
        return who.connection.sent.stream().anyMatch(p -> p instanceof net.minecraft.network.protocol.game.ClientboundSystemChatPacket chat
                && chat.overlay() == overlay && chat.content() instanceof MutableComponent text && key.equals(text.key()));
    }
}
