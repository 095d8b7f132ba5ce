/*
 * Boots the mod once, then spawns two amphitheres two blocks apart in a live overworld server. One
 * is pointed at the other, and 15 server ticks are run to check that the attacker lands exactly
 * one bite in that span.
 */
package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torritia.Boot;
import com.torritia.Worlds;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** An amphithere in reach bites once a second, not every tick. */
class AmphithereAttackTest {

    @BeforeAll
    static void start() {
        // Runs once before every test in the class, ahead of any use of the entity registry.
        Boot.mod();
    }

    @Test
    void meleeWaitsOutItsAttackTick() {
        MinecraftServer server = Worlds.server(Level.OVERWORLD);
        ServerLevel level = server.overworld();
        EntityAmphithere attacker = IafEntityRegistry.AMPHITHERE.create(level, EntitySpawnReason.SPAWNER);
        EntityAmphithere victim = IafEntityRegistry.AMPHITHERE.create(level, EntitySpawnReason.SPAWNER);
        attacker.snapTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        victim.snapTo(2.5, 64.0, 0.5, 0.0F, 0.0F);
        // With its AI off, the victim neither moves away nor fights back, so its health reflects
        // only the attacker's bites.
        victim.setNoAi(true);
        level.addFreshEntity(attacker);
        level.addFreshEntity(victim);
        attacker.setTarget(victim);
        // a player in creative nearby keeps the chunk ticking
        Worlds.player(level, 8.5, 64.0, 0.5).getAbilities().instabuild = true;

        // At 20 ticks a second, 15 ticks is less than the one-second gap between bites, so a
        // second bite would show the attack tick was not waited out.
        for (int i = 0; i < 15; i++) server.tickServer();

        // one bite of 4 in 15 ticks
        assertEquals(victim.getMaxHealth() - 4.0F, victim.getHealth());
    }
}
