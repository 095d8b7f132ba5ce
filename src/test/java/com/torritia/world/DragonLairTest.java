/*
 * Tests the surface roost and the cave lair at ground 90, where the biome temperature picks the
 * theme: 1.2F gives fire and 0.1F gives ice. Each build checks the loot tables in the chests, the
 * placed blocks, the dragons and eggs, and whether a NEST landmark was recorded near the box
 * centre. One more test checks that no roost is found at ground 84.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.block.IafBlockRegistry;
import com.torritia.entity.DragonType;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDragonEgg;
import com.torritia.world.structure.DragonCaveStructure;
import com.torritia.world.structure.DragonRoostStructure;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The surface roost and the cave lair, themed by the biome's temperature. */
class DragonLairTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void fireRoostIsCharredWithTwoChestsAndASleepingDragonButNoLandmark() {
        Gen gen = new Gen(1.2F, 90);
        gen.build(gen.find(DragonRoostStructure::new, 0, 0, 1L).orElseThrow());
        List<String> loot = gen.loot();
        // The roost has exactly two chests, both with the fire roost table.
        assertEquals(List.of("iceandfire_fabric:chest/fire_dragon_roost", "iceandfire_fabric:chest/fire_dragon_roost"), loot);
        assertTrue(Gen.lootData(loot.getFirst()));
        // Charred grass among the placed blocks marks the fire theme.
        assertTrue(gen.blocks().containsKey(IafBlockRegistry.CHARRED_GRASS));
        List<EntityDragonBase> dragons = gen.entities(EntityDragonBase.class);
        assertTrue(dragons.stream().allMatch(d -> d.dragonType == DragonType.FIRE && d.isPersistenceRequired()));
        // The first dragon found sits.
        assertTrue(dragons.getFirst().isInSittingPose());
        // The roost records no NEST landmark within 200 blocks of its centre.
        assertNull(FairyLandmarks.nearest(gen.level, FairyLandmarks.Kind.NEST, gen.box.getCenter(), 200));
    }

    @Test
    void noRoostBelowTheHeightAboveSea() {
        // At ground 84 no start is found, while ground 90 gives one.
        assertTrue(new Gen(1.2F, 84).find(DragonRoostStructure::new, 0, 0, 1L).isEmpty());
    }

    @Test
    void iceCaveHasFourChestsTwoOrThreeDragonsEggsAndANestLandmark() {
        Gen gen = new Gen(0.1F, 90);
        gen.build(gen.find(DragonCaveStructure::new, 0, 0, 1L).orElseThrow());
        List<String> loot = gen.loot();
        assertEquals(4, loot.size());
        // There are four chests in all, with both the male and female ice cave tables among them.
        assertTrue(loot.containsAll(List.of("iceandfire_fabric:chest/ice_dragon_male_cave", "iceandfire_fabric:chest/ice_dragon_female_cave")));
        assertTrue(loot.stream().allMatch(Gen::lootData));
        Map<Block, Integer> blocks = gen.blocks();
        assertTrue(blocks.containsKey(IafBlockRegistry.FROZEN_STONE));
        // Frozen stone and silver piles mark the ice theme and its hoard.
        assertTrue(blocks.containsKey(IafBlockRegistry.SILVER_PILE));
        List<EntityDragonBase> dragons = gen.entities(EntityDragonBase.class);
        // Between two and three dragons are spawned, and the message shows the count if not.
        assertTrue(dragons.size() >= 2 && dragons.size() <= 3, "dragons " + dragons.size());
        assertTrue(dragons.stream().allMatch(d -> d.dragonType == DragonType.ICE));
        int eggs = gen.entities(EntityDragonEgg.class).size();
        // One or two eggs are spawned.
        assertTrue(eggs >= 1 && eggs <= 2, "eggs " + eggs);
        // The cave records a NEST landmark within 64 blocks of its centre.
        assertNotNull(FairyLandmarks.nearest(gen.level, FairyLandmarks.Kind.NEST, gen.box.getCenter(), 64));
    }
}
