package com.torritia.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torritia.Boot;
import com.torritia.Worlds;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadQueen;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Issue 14.1, 14.2, 14.4: waking Cryona, the duel commands and a resumed fight. */
class ThroneFightTest {
    private static final BlockPos THRONE = new BlockPos(0, 64, 0);

    private MinecraftServer server;
    private ServerLevel home;
    private ServerLevel realm;
    private ServerPlayer player;

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @BeforeEach
    void world() {
        server = Worlds.server(Level.OVERWORLD, ThroneFight.REALM);
        home = server.overworld();
        realm = server.getLevel(ThroneFight.REALM);
        player = Worlds.player(home, 3.5, 64.0, 0.5);
    }

    @AfterEach
    void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    private EntityCryonaAsleep asleep() {
        EntityCryonaAsleep sign = EntityCryonaAsleep.make(home, THRONE, null, 0.5, 64.0, 0.5, 180.0F, EntitySpawnReason.TRIGGERED);
        home.addFreshEntity(sign);
        return sign;
    }

    private int run(String command) throws CommandSyntaxException {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
        return dispatcher.execute(command, new CommandSourceStack(line -> {}, player.position(), player.level(), 0, player));
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    @Test
    void sleeperWakesOnlyOnceHerRoomIsChecked() {
        EntityCryonaAsleep sign = asleep();
        // ticks 10, 20 and 30 come before her room's first check at tick 40
        ticks(39);
        assertNull(ThroneFight.fightOf(player));
        assertFalse(sign.isRemoved());
        ticks(1);
        assertNotNull(ThroneFight.fightOf(player));
    }

    @Test
    void duelCommandsActOnlyFromTheRealm() throws CommandSyntaxException {
        asleep();
        ticks(40);
        assertNotNull(ThroneFight.fightOf(player));
        // still at home during the call's delay: leaving is refused, the fight keeps the player
        assertEquals(0, run("iceandfire duel leave"));
        assertNotNull(ThroneFight.fightOf(player));
        ticks(40);
        assertSame(realm, player.level());
    }

    @Test
    void resumedFightKeepsTheFrostThatWaited() throws CommandSyntaxException {
        asleep();
        ticks(40 + 40 + 150);
        assertSame(realm, player.level());
        assertEquals(1, run("iceandfire duel leave"));
        assertSame(home, player.level());
        // the fight waits; Cryona is lost meanwhile, the frost stays
        for (EntityDreadQueen queen : realm.getEntitiesOfClass(EntityDreadQueen.class, new AABB(-1e7, -100, -1e7, 1e7, 400, 1e7))) {
            queen.discard();
        }
        assertEquals(1, frosts());
        // her sign comes back at the throne; a hit wakes her again
        ticks(40);
        EntityCryonaAsleep sign = home.getEntitiesOfClass(EntityCryonaAsleep.class, new AABB(THRONE).inflate(16)).getFirst();
        sign.hurtServer(home, home.damageSources().playerAttack(player), 1.0F);
        assertTrue(sign.isRemoved());
        ticks(40 + 16 * 10 + 10);
        assertSame(realm, player.level());
        assertEquals(1, frosts());
    }

    private int frosts() {
        return realm.getEntitiesOfClass(EntityDragonBase.class, new AABB(-1e7, -100, -1e7, 1e7, 400, 1e7),
                EntityDragonBase::isBlackFrost).size();
    }
}
