/*
 * Tests hits on a bonded colour-1 pixie. Before each test, bonded makes a fresh bond and fetches
 * its active pixie and a zombie to attack with. Each test then hurts the pixie, or lets the owner
 * strike her. It then reads the bond's shield, the owner's health and the pixie's health. The
 * expected numbers show a shield of 4 at the start.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.torritia.IafMod;
import com.torritia.entity.EntityPixie;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Hits on a bonded pixie — blocked by a matching orb, else shared with the owner through the shield. */
class PixieShieldTest extends BondFixture.Case {
    private EntityPixie pixie;
    private Zombie zombie;

    @BeforeEach
    void bonded() {
        f.bonded(1);
        pixie = PixieBonding.activePixie(f.player);
        zombie = f.zombie(4.0, 0.0);
    }

    private PixieBonds.Bond bond() {
        // The bond is fetched from the player on each call, so checks see the state after the hit.
        return PixieBonding.get(f.player).get(1);
    }

    @Test
    void aHitIsSharedThroughTheShieldAndTheRestHurtsTheOwner() {
        // level 1 shares 30 %: 6 of 20, the shield of 4 takes 4, the owner 2
        pixie.hurtServer(f.level, f.level.damageSources().mobAttack(zombie), 20.0F);

        assertEquals(0.0F, bond().shield);
        assertEquals(18.0F, f.player.getHealth(), 1e-4);
        // The shared part carries the attacker, making the zombie the owner's last attacker.
        assertSame(zombie, f.player.getLastHurtByMob());
        // The pixie herself loses no health.
        assertEquals(pixie.getMaxHealth(), pixie.getHealth());
    }

    @Test
    void aHeldOrbBlocksItsKindOfDamage() {
        // Setting the orb straight into the bond's array, without the menu, is enough for the
        // block.
        bond().orbs[OrbKind.FIRE.ordinal()] = new ItemStack(PixieMenuTest.orb(OrbKind.FIRE));

        pixie.hurtServer(f.level, f.level.damageSources().source(DamageTypes.LAVA, null, null), 20.0F);

        // With a fire orb held, lava damage is blocked, leaving the shield at 4 and the owner at
        // 20.
        assertEquals(4.0F, bond().shield);
        assertEquals(20.0F, f.player.getHealth());
    }

    @Test
    void aWaterOrbBlocksADragonsIce() {
        bond().orbs[OrbKind.WATER.ordinal()] = new ItemStack(PixieMenuTest.orb(OrbKind.WATER));

        pixie.hurtServer(f.level, f.level.damageSources().source(
                ResourceKey.create(Registries.DAMAGE_TYPE, IafMod.id("dragon_ice")), null, null), 20.0F);

        assertEquals(4.0F, bond().shield);
        assertEquals(20.0F, f.player.getHealth());
    }

    @Test
    void theOwnersOwnHitsGoNowhere() {
        f.player.attack(pixie);

        // The owner's own hit is dropped: no shield is spent and neither of them loses health.
        assertEquals(4.0F, bond().shield);
        assertEquals(20.0F, f.player.getHealth());
        assertEquals(pixie.getMaxHealth(), pixie.getHealth());
    }

    @Test
    void theShieldRegrowsOnlyAfterThreeQuietSeconds() {
        // The hit lands on a beat, so the tick counts below line up with 20-tick steps.
        f.toBeat(20);
        pixie.hurtServer(f.level, f.level.damageSources().mobAttack(zombie), 20.0F);

        f.ticks(60);
        // Sixty ticks after the hit, the shield is still empty.
        assertEquals(0.0F, bond().shield);
        f.ticks(20);
        // Twenty ticks later it has regained 0.2.
        assertEquals(0.2F, bond().shield, 1e-6);
    }
}
