/*
 * A test that a bonded pixie, left sitting while its owner moves 100 blocks away, is replaced
 * after 20 server ticks by a new pixie near the owner, and the old one is removed.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.Worlds;
import com.torritia.entity.EntityPixie;
import com.torritia.entity.IafEntityRegistry;
import com.torritia.util.EntityUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import java.util.Set;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A bonded pixie that strayed far off is called back to its owner. */
class PixieBondingTest {

    @BeforeAll
    static void start() {
        // Boot.mod() runs once before the test so the mod's entities and hooks exist.
        Boot.mod();
    }

    @Test
    void strayedPixieIsSummonedBack() {
        MinecraftServer server = Worlds.server(Level.OVERWORLD);
        ServerLevel level = server.overworld();
        ServerPlayer player = Worlds.player(level, 0.5, 64.0, 0.5);
        EntityPixie pixie = IafEntityRegistry.PIXIE.create(level, EntitySpawnReason.SPAWNER);
        pixie.snapTo(2.5, 65.0, 0.5, 0.0F, 0.0F);
        pixie.setColor(0);
        pixie.setTame(true, true);
        EntityUtil.setOwnerUUID(pixie, player.getUUID());
        level.addFreshEntity(pixie);
        // The pixie is tame and owned by the player, so bonding colour 0 must succeed.
        assertTrue(PixieBonding.bond(player, 0));

        // told to sit, it stays behind while its owner walks off
        pixie.interact(player, InteractionHand.MAIN_HAND);
        player.teleportTo(level, 100.5, 64.0, 0.5, Set.of(), 0.0F, 0.0F, false);
        // Twenty server ticks give the bond time to find the pixie too far off.
        for (int i = 0; i < 20; i++) server.tickServer();

        EntityPixie out = PixieBonding.activePixie(player);
        // The returned pixie is a different entity, within 4 blocks of the owner.
        assertNotSame(pixie, out);
        assertTrue(pixie.isRemoved());
        assertTrue(out.distanceTo(player) < 4.0F);
    }
}
