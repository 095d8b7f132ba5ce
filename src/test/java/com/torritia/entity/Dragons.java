/*
 * Builds a fresh server for each test, with the mod booted once for the class, and makes the
 * overworld player almost unkillable. It gives helpers that spawn dragons and still zombies,
 * advance the whole server tick by tick, list entities and count sounds sent to a player.
 * Subclasses set up mobs with spawn, dragon or dummy, call ticks, then inspect the world through
 * all and heard. After each test, stop fires the Fabric stopping and stopped events, so whatever
 * listens to them runs as at a real shutdown before the next test's server is made.
 */
package com.torritia.entity;

import com.torritia.Boot;
import com.torritia.Worlds;
import com.torritia.boss.ThroneFight;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** A test world for the dragon and creature tests: the overworld (a survival player 10 blocks east), the Nether and the realm. */
abstract class Dragons {
    /**
     * A box 2000 blocks across and 500 high round the origin, taken by all as the whole test area.
     */
    static final AABB ALL = new AABB(-1000, -100, -1000, 1000, 400, 1000);

    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @BeforeEach
    void world() {
        server = Worlds.server(Level.OVERWORLD, Level.NETHER, ThroneFight.REALM);
        level = server.overworld();
        player = Worlds.player(level, 10.5, 64.0, 0.5);
        // a hardy player, so the dragons' own bites and breath do not end a test early
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100000.0);
        player.setHealth(100000.0F);
    }

    @AfterEach
    void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    void ticks(int n) {
        // Each call ticks the whole server, so every loaded level advances, not just the
        // overworld.
        for (int i = 0; i < n; i++) server.tickServer();
    }

    <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level, EntitySpawnReason.SPAWNER);
        entity.snapTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    <T extends EntityDragonBase> T dragon(EntityType<T> type, int days, double x, double y, double z) {
        T dragon = spawn(type, x, y, z);
        // Health is set after the age, so the dragon starts full at whatever maximum that age
        // gives it.
        dragon.setAgeInDays(days);
        dragon.setHealth(dragon.getMaxHealth());
        return dragon;
    }

    <T extends Entity> List<T> all(Class<T> type) {
        return level.getEntitiesOfClass(type, ALL);
    }

    DamageSource kill() {
        // A generic kill with neither a direct nor a causing entity, for killing a mob without any
        // attacker.
        return level.damageSources().source(DamageTypes.GENERIC_KILL, null, null);
    }

    /** A zombie that stands still. */
    Zombie dummy(double x, double y, double z) {
        Zombie dummy = new Zombie(EntityTypes.ZOMBIE, level);
        dummy.setNoAi(true);
        dummy.snapTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(dummy);
        return dummy;
    }

    static long heard(ServerPlayer player, SoundEvent sound) {
        // Counts every sound packet recorded on the player's connection whose sound is that exact
        // event, compared by identity; the count covers the whole test so far, not just the last
        // tick.
        return player.connection.sent.stream()
                .filter(p -> p instanceof ClientboundSoundPacket s && s.sound().value() == sound).count();
    }
}
