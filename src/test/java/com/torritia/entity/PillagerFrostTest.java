package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.Worlds;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Another level's tick leaves the warlord's cooldowns alone. */
class PillagerFrostTest {

    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void cooldownsSurviveTheOtherLevelsMinuteSweep() {
        MinecraftServer server = Worlds.server(Level.OVERWORLD, Level.NETHER);
        ServerLevel level = server.overworld();
        ServerPlayer player = Worlds.player(level, 3.5, 64.0, 0.5);
        EntityDragonBase dragon = IafEntityRegistry.ICE_DRAGON.create(level, EntitySpawnReason.SPAWNER);
        dragon.snapTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        // it stays beside the player, in roaring range
        dragon.setNoAi(true);
        level.addFreshEntity(dragon);
        for (int i = 0; i < 1100; i++) server.tickServer();
        // the warlord meets its foe at 1100: the roar is ready at 1200
        PillagerFrost.tick(dragon, player, level);
        for (int i = 0; i < 99; i++) server.tickServer();
        // at 1200 every level sweeps the cooldowns of bosses that are gone
        server.tickServer();
        PillagerFrost.tick(dragon, player, level);
        assertTrue(Worlds.told(player, "iceandfire_fabric.warlord.roar"));
    }
}
