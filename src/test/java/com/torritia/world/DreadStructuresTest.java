/*
 * Tests the Dread Citadel and the Dread Spire, each built by Gen at temperature 0.5F and ground
 * 75. The citadel test checks the single throne chest, the queen's seat, the guard's post, and a
 * census of dread mobs that must all be persistent. The spire test checks the single graveyard
 * chest, the ladders and two ridden dread dragons.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.entity.DragonRiders;
import com.torritia.entity.EntityBlackFrostGuard;
import com.torritia.entity.EntityCryonaAsleep;
import com.torritia.entity.EntityDragonBase;
import com.torritia.entity.EntityDreadMob;
import com.torritia.world.structure.CitadelPiece;
import com.torritia.world.structure.DreadSpireStructure;
import com.torritia.world.structure.DreadThroneStructure;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Dread Citadel with its sleeping queen, and the Dread Spire with its ridden dragons. */
class DreadStructuresTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void citadelSeatsCryonaAndHerGuardWithTheDeadAndTheThroneChest() {
        Gen gen = new Gen(0.5F, 75);
        gen.build(gen.find(DreadThroneStructure::new, 0, 0, 1L).orElseThrow());
        CitadelPiece citadel = (CitadelPiece) gen.pieces.getFirst();
        // The citadel has a single chest, with the mausoleum table.
        assertEquals(List.of("iceandfire_fabric:chest/mausoleum_chest"), gen.loot());
        assertTrue(Gen.lootData(gen.loot().getFirst()));
        EntityCryonaAsleep queen = gen.entities(EntityCryonaAsleep.class).getFirst();
        // The queen stands on the throne seat and the guard on its post.
        assertEquals(citadel.throneSeat(), queen.blockPosition());
        EntityBlackFrostGuard guard = gen.entities(EntityBlackFrostGuard.class).getFirst();
        assertEquals(citadel.guard(), guard.blockPosition());
        // census counts the spawned dread mobs by name: 3 thralls, 3 ghouls, 4 knights and 1 lich.
        Map<String, Integer> census = gen.census();
        assertEquals(3, census.get("dread_thrall"));
        assertEquals(3, census.get("dread_ghoul"));
        assertEquals(4, census.get("dread_knight"));
        assertEquals(1, census.get("dread_lich"));
        assertTrue(gen.entities(EntityDreadMob.class).stream().allMatch(EntityDreadMob::isPersistenceRequired));
    }

    @Test
    void spireStandsInItsGraveyardWithTwoKnightRiddenDreadDragons() {
        Gen gen = new Gen(0.5F, 75);
        gen.build(gen.find(DreadSpireStructure::new, 0, 0, 1L).orElseThrow());
        assertEquals(List.of("iceandfire_fabric:chest/graveyard"), gen.loot());
        assertTrue(Gen.lootData(gen.loot().getFirst()));
        // At least 20 ladders are placed.
        assertTrue(gen.blocks().getOrDefault(Blocks.LADDER, 0) >= 20);
        List<EntityDragonBase> dragons = gen.entities(EntityDragonBase.class);
        // Exactly two dragons are spawned.
        assertEquals(2, dragons.size());
        for (EntityDragonBase dragon : dragons) {
            assertEquals(DragonRiders.KNIGHT, dragon.getVirtualRider());
            // Each is a dread mount with look 1, not a Black Frost, and carries a virtual knight.
            assertTrue(dragon.dreadMount && dragon.getDreadLook() == 1 && !dragon.isBlackFrost());
            assertTrue(dragon.isPersistenceRequired() && dragon.hasHomePosition);
        }
    }
}
