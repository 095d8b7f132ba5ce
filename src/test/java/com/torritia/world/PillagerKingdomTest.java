/*
 * Builds the pillager kingdom at chunk 0,0 with seed 1 on flat ground at 75 and checks what it
 * holds. It expects five chests with vanilla loot tables and fixed counts of pillagers,
 * vindicators, an evoker and allays. No illager's eye may sit in a solid block. There must be two
 * or three non-elite dragon mounts ridden by pillagers, aged 52 to 61 days and wearing iron head
 * armour.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.entity.DragonRiders;
import com.torritia.entity.EntityDragonBase;
import com.torritia.item.IafItemRegistry;
import com.torritia.world.structure.PillagerKingdomStructure;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.illager.AbstractIllager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The walled pillager camp and its ridden young dragons. */
class PillagerKingdomTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void kingdomHoldsItsRaidersChestsAndArmouredMounts() {
        Gen gen = new Gen(0.8F, 75);
        gen.build(gen.find(PillagerKingdomStructure::new, 0, 0, 1L).orElseThrow());
        List<String> loot = gen.loot();
        assertEquals(5, loot.size());
        // Every table id must start with the vanilla namespace; the list is the failure message.
        assertTrue(loot.stream().allMatch(id -> id.startsWith("minecraft:")), loot.toString());
        Map<String, Integer> census = gen.census();
        assertEquals(11, census.get("pillager"));
        assertEquals(4, census.get("vindicator"));
        assertEquals(1, census.get("evoker"));
        assertEquals(2, census.get("allay"));
        for (AbstractIllager raider : gen.entities(AbstractIllager.class)) {
            // The eye position is taken to its block; an empty collision shape there means the
            // head is in open space.
            BlockPos eye = BlockPos.containing(raider.getEyePosition());
            assertTrue(gen.level.getBlockState(eye).getCollisionShape(gen.level, eye).isEmpty(), "suffocating at " + eye);
        }
        // Elite mounts are left out, so only the ordinary ridden dragons are counted and checked.
        List<EntityDragonBase> mounts = gen.entities(EntityDragonBase.class).stream().filter(d -> !d.eliteMount).toList();
        assertTrue(mounts.size() >= 2 && mounts.size() <= 3, "mounts " + mounts.size());
        for (EntityDragonBase dragon : mounts) {
            assertEquals(DragonRiders.PILLAGER, dragon.getVirtualRider());
            assertTrue(dragon.pillagerMount && dragon.getAgeInDays() >= 52 && dragon.getAgeInDays() <= 61);
            assertTrue(dragon.getItemBySlot(EquipmentSlot.HEAD).is(IafItemRegistry.DRAGONARMOR_IRON_0));
        }
    }
}
