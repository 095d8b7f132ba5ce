/*
 * Tests a Pillager kingdom built in a world loaded from the game's data through Gen.data. It
 * searches seeds until the kingdom's first piece has its elite bit set, then builds it. It checks
 * the netherite-armoured ice dragon and its virtual warlord. It then kills the dragon and checks
 * the warlord left behind: his health, effects, crossbow enchantments, his damage taken and his
 * banner drop.
 */
package com.torritia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.Boot;
import com.torritia.Worlds;
import com.torritia.entity.DragonRiders;
import com.torritia.entity.DragonType;
import com.torritia.entity.EntityDragonBase;
import com.torritia.item.IafItemRegistry;
import com.torritia.world.structure.PillagerKingdomPiece;
import com.torritia.world.structure.PillagerKingdomStructure;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A kingdom that rolled its elite roost, its netherite-clad ice dragon and the warlord who outlives it, and drops his banner. */
class EliteMountTest {
    @BeforeAll
    static void start() {
        Boot.mod();
    }

    @Test
    void eliteIceDragonCarriesAWarlordWhoOutlivesIt() {
        // the launcher's world, its enchantments the game's data as the world's registries hold them
        Gen gen = Gen.data("minecraft:plains");
        // Enchantment holders come from the world's own registry, since the crossbow's levels are
        // looked up by holder.
        Registry<Enchantment> enchantments = gen.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // the first seed whose kingdom rolled the elite roost (one in four)
        StructureStart start = null;
        // Seeds are tried from 1 upward with no bound, and any seed that finds no kingdom makes
        // orElseThrow fail the test.
        for (long seed = 1; start == null; seed++) {
            StructureStart found = gen.find(PillagerKingdomStructure::new, 0, 0, seed).orElseThrow();
            // Bit 8 of the first piece's param marks the elite roost.
            if ((((PillagerKingdomPiece) found.getPieces().getFirst()).param() & 8) != 0) start = found;
        }
        gen.build(start);
        EntityDragonBase elite = gen.entities(EntityDragonBase.class).stream().filter(d -> d.eliteMount).findFirst().orElseThrow();
        assertEquals(DragonType.ICE, elite.dragonType);
        // The elite's age is between 82 and 89 days.
        assertTrue(elite.getAgeInDays() >= 82 && elite.getAgeInDays() <= 89, "age " + elite.getAgeInDays());
        // Its head slot holds the first netherite piece and its feet the fourth.
        assertTrue(elite.getItemBySlot(EquipmentSlot.HEAD).is(IafItemRegistry.DRAGONARMOR_NETHERITE_0)
                && elite.getItemBySlot(EquipmentSlot.FEET).is(IafItemRegistry.DRAGONARMOR_NETHERITE_3));
        assertEquals(DragonRiders.WARLORD, elite.getVirtualRider());

        elite.hurtServer(gen.level, gen.level.damageSources().magic(), 100000.0F);
        elite.tick();
        // The huge magic hit, then one tick, leave the dragon model-dead.
        assertTrue(elite.isModelDead());
        Pillager warlord = gen.entities(Pillager.class).stream()
                .filter(p -> p.entityTags().contains("iceandfire_fabric_warlord")).findFirst().orElseThrow();
        assertEquals("entity.iceandfire_fabric.pillager_warlord", ((MutableComponent) warlord.getCustomName()).key());
        // He starts at 80 of 80 health.
        assertEquals(80.0F, warlord.getMaxHealth());
        assertEquals(80.0F, warlord.getHealth());
        assertTrue(warlord.hasEffect(MobEffects.RESISTANCE) && warlord.hasEffect(MobEffects.FIRE_RESISTANCE));
        // Resistance I takes a fifth of a hit (magic passes his armour by)
        warlord.hurtServer(gen.level, gen.level.damageSources().magic(), 10.0F);
        // A fifth of 10 is 2, so 8 lands and 80 falls to 72.
        assertEquals(72.0F, warlord.getHealth());
        ItemStack crossbow = warlord.getItemBySlot(EquipmentSlot.MAINHAND);
        assertTrue(crossbow.is(Items.CROSSBOW));
        assertEquals(1, crossbow.getEnchantments().getLevel(enchantments.getOrThrow(Enchantments.MULTISHOT)));
        assertEquals(2, crossbow.getEnchantments().getLevel(enchantments.getOrThrow(Enchantments.QUICK_CHARGE)));
        assertTrue(!warlord.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        // slain by the player, he drops his banner
        warlord.hurtServer(gen.level, gen.level.damageSources().playerAttack(Worlds.player(gen.level, 0.5, 64.0, 0.5)), 1000.0F);
        // A white banner is among the dropped items.
        assertTrue(gen.entities(ItemEntity.class).stream().anyMatch(i -> i.getItem().is(Items.WHITE_BANNER)));
    }
}
