/*
 * Tests the dragon hall in a cold world made by Gen. One build checks the pieces, the chest loot
 * tables and the elder ice dragon. A second search checks that no start is found when the ground
 * is too low.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.entity.DragonType;
import com.torritia.entity.EntityDragonBase;
import com.torritia.world.structure.DragonHallStructure;
import java.util.List;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The keep over a forge, a chasm and the hoard arena of a sitting elder dragon. */
class DragonHallTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void coldHallGuardsItsHoardWithAnElderIceDragon() {
        Gen gen = new Gen(0.1F, 80);
        gen.build(gen.find(DragonHallStructure::new, 0, 0, 1L).orElseThrow());
        // The built start has exactly five pieces.
        assertEquals(5, gen.pieces.size());
        List<String> loot = gen.loot();
        // The hall holds four male and three female ice cave tables, and at least one vanilla
        // chest table.
        assertEquals(4, loot.stream().filter("iceandfire_fabric:chest/ice_dragon_male_cave"::equals).count());
        assertEquals(3, loot.stream().filter("iceandfire_fabric:chest/ice_dragon_female_cave"::equals).count());
        assertTrue(loot.stream().anyMatch(id -> id.startsWith("minecraft:chests/")));
        // Each loot id in the mod's namespace must pass Gen.lootData.
        assertTrue(loot.stream().filter(id -> id.startsWith("iceandfire_fabric:")).allMatch(Gen::lootData));
        EntityDragonBase dragon = gen.entities(EntityDragonBase.class).getFirst();
        assertEquals(DragonType.ICE, dragon.dragonType);
        // The dragon's age is between 100 and 124 days, both ends included.
        assertTrue(dragon.getAgeInDays() >= 100 && dragon.getAgeInDays() <= 124);
        // It is seated, persistent and homed, so it stays at the hoard.
        assertTrue(dragon.isInSittingPose() && dragon.isPersistenceRequired() && dragon.hasHomePosition);
    }

    @Test
    void noHallWithoutGroundToBuryTheArena() {
        // ground so low that the arena would reach the bottom of the level
        assertTrue(new Gen(0.1F, -20).find(DragonHallStructure::new, 0, 0, 1L).isEmpty());
    }
}
