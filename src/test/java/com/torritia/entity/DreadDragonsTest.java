package com.torritia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.IafMod;
import com.torritia.Worlds;
import com.torritia.entity.util.HomePosition;
import java.util.Set;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** Dread mounts, the Black Frost's stats and its boss bar. */
class DreadDragonsTest extends Dragons {

    @Test
    void blackFrostIsKeptAtItsStatsAndShownByABar() {
        EntityDragonBase frost = dragon(IafEntityRegistry.ICE_DRAGON, 125, 0.5, 64.0, 40.5);
        frost.setDreadLook(2);
        frost.dreadMount = true;
        // it stays where it is, so the distances below are the player's
        frost.setNoAi(true);
        ticks(40);
        assertEquals(DreadDragons.BLACK_FROST_HEALTH, frost.getMaxHealth(), 0.5);
        assertEquals(DreadDragons.BLACK_FROST_HEALTH, frost.getHealth(), 0.5);
        assertEquals(DreadDragons.BLACK_FROST_ARMOR, frost.getAttributeValue(Attributes.ARMOR), 1.0E-6);
        assertNotNull(frost.getAttribute(Attributes.MAX_HEALTH).getModifier(IafMod.id("black_frost_health")));
        assertTrue(DreadDragons.barShown(frost, player));

        // beyond 80 blocks the bar goes; a vanished dragon's bar is dropped
        player.snapTo(0.5, 64.0, 130.5, 0.0F, 0.0F);
        ticks(10);
        assertFalse(DreadDragons.barShown(frost, player));
        player.snapTo(10.5, 64.0, 0.5, 0.0F, 0.0F);
        ticks(10);
        assertTrue(DreadDragons.barShown(frost, player));
        // and goes from a player who went to another dimension, while another keeps it ticking
        Worlds.player(level, 20.5, 64.0, 0.5);
        player.teleportTo(server.getLevel(Level.NETHER), 10.5, 64.0, 0.5, Set.of(), 0.0F, 0.0F, false);
        ticks(10);
        assertFalse(DreadDragons.barShown(frost, player));
        player.teleportTo(level, 10.5, 64.0, 0.5, Set.of(), 0.0F, 0.0F, false);
        ticks(10);
        assertTrue(DreadDragons.barShown(frost, player));
        frost.discard();
        ticks(20);
        assertFalse(DreadDragons.barShown(frost, player));
    }

    @Test
    void dreadMountIgnoresTheDreadSitsWhenIdleAndHuntsPlayers() {
        EntityDragonBase dragon = dragon(IafEntityRegistry.FIRE_DRAGON, 60, 0.5, 64.0, 0.5);
        dragon.dreadMount = true;
        // a home keeps it from taking off at random and roaming out of the loaded chunks
        dragon.homePos = new HomePosition(dragon.blockPosition(), level.dimension());
        dragon.hasHomePosition = true;
        EntityDreadMob thrall = spawn(IafEntityRegistry.DREAD_THRALL, 4.5, 64.0, 0.5);
        thrall.setNoAi(true);
        dragon.setTarget(thrall);
        player.getAbilities().instabuild = true;
        ticks(1);
        assertNull(dragon.getTarget());
        // calm for six seconds, it sits once it stands on the ground
        for (int i = 0; i < 2000 && !dragon.isOrderedToSit(); i++) ticks(1);
        assertTrue(dragon.isOrderedToSit());

        player.getAbilities().instabuild = false;
        ticks(10);
        assertSame(player, dragon.getTarget());
        assertFalse(dragon.isOrderedToSit());
        // and drops him within a second of his turning creative
        player.getAbilities().instabuild = true;
        ticks(20);
        assertNull(dragon.getTarget());
    }
}
