/*
 * Tests for feeding a bonded pixie through PixieMenu: pixie dust gives bond xp and levels, teacher
 * items teach a spell of their colour, and menu buttons choose among learnt spells. feed returns
 * the stack that was not used, and f.told() returns the messages since its last call. A kill near
 * the active pixie also gives xp.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.inventory.PixieMenu;
import com.torritia.item.IafItemRegistry;
import java.util.List;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Feeding dust and teacher items through the menu, choosing spells, and kill credit. */
class PixieFeedingTest extends BondFixture.Case {
    @Test
    void dustGivesBondXpAndALevelThatRefillsTheShield() {
        f.bonded(0);
        // A shield of 1 is set so that the level-up refill can be seen.
        PixieBonding.get(f.player).get(0).shield = 1.0F;

        ItemStack left = f.feed(f.menu(0), IafItemRegistry.PIXIE_DUST, 64);

        assertTrue(left.isEmpty());
        PixieBonds.Bond bond = PixieBonding.get(f.player).get(0);
        // Each dust gives 25 xp, so 64 give 1600, enough for level 2, and the shield is refilled
        // to 6.
        assertEquals(64 * 25, bond.xp);
        assertEquals(2, bond.level);
        assertEquals(6.0F, bond.shield);
        assertEquals(List.of("pixie_bond.level_up", "pixie_bond.fed"), f.told());
    }

    @Test
    void dustStopsAtTheLastLevel() {
        f.bonded(1);
        // The bond is put 50 xp short of 16000, which two dust at 25 each fill.
        PixieBonding.addXp(f.player, 1, 16_000 - 50);
        PixieMenu menu = f.menu(1);
        f.told();

        // Two of the ten dust are used, the bond reaches level 5, and the other eight come back.
        assertEquals(8, f.feed(menu, IafItemRegistry.PIXIE_DUST, 10).getCount());
        assertEquals(5, PixieBonding.get(f.player).get(1).level);
        // At the last level no dust is taken, and the player is told max.
        assertEquals(8, f.feed(menu, IafItemRegistry.PIXIE_DUST, 8).getCount());
        assertEquals(List.of("pixie_bond.level_up", "pixie_bond.fed", "pixie_bond.max"), f.told());
    }

    @Test
    void aTeacherItemTeachesItsSpellOnceAndOnlyToItsColour() {
        f.bonded(0);
        PixieMenu menu = f.menu(0);

        // One blaze powder of two is used; RAGE is learnt and selected.
        assertEquals(1, f.feed(menu, Items.BLAZE_POWDER, 2).getCount());
        PixieBonds.Bond bond = PixieBonding.get(f.player).get(0);
        assertTrue(bond.knows(PixieAbility.RAGE));
        assertEquals(PixieAbility.RAGE, bond.selected());
        assertEquals(1, f.feed(menu, Items.BLAZE_POWDER, 1).getCount());
        // A second blaze powder comes back as already known, and an ender pearl comes back as
        // another colour's item.
        assertEquals(1, f.feed(menu, Items.ENDER_PEARL, 1).getCount());
        assertEquals(List.of("pixie_bond.learnt", "pixie_bond.knows", "pixie_bond.other_color"), f.told());
    }

    @Test
    void onlyALearntSpellOfTheColourCanBeChosen() {
        f.bonded(0);
        PixieMenu menu = f.menu(0);
        f.feed(menu, Items.BLAZE_POWDER, 1);
        f.told();

        // A button id is BUTTON_ABILITY plus the spell's ordinal; SHOCKWAVE is not learnt yet.
        menu.clickMenuButton(f.player, PixieMenu.BUTTON_ABILITY + PixieAbility.SHOCKWAVE.ordinal());
        assertEquals(List.of("pixie_bond.not_learnt"), f.told());
        f.feed(menu, IafItemRegistry.DRAGON_BONE, 1);
        menu.clickMenuButton(f.player, PixieMenu.BUTTON_ABILITY + PixieAbility.STRIKE.ordinal());
        menu.clickMenuButton(f.player, PixieMenu.BUTTON_ABILITY + PixieAbility.BLINK.ordinal());
        // The STRIKE and BLINK buttons leave RAGE selected after the dragon bone is fed.
        assertEquals(PixieAbility.RAGE, PixieBonding.get(f.player).get(0).selected());

        menu.clickMenuButton(f.player, PixieMenu.BUTTON_ABILITY + PixieAbility.SHOCKWAVE.ordinal());
        // After the dragon bone, SHOCKWAVE can be chosen.
        assertEquals(PixieAbility.SHOCKWAVE, PixieBonding.get(f.player).get(0).selected());
    }

    @Test
    void aKillNearTheActivePixieCreditsTheBond() {
        f.bonded(2);
        Zombie near = f.zombie(3.0, 0.0);
        near.hurtServer(f.level, f.level.damageSources().playerAttack(f.player), 1000.0F);
        // A zombie kill near the active pixie gives 10 xp.
        assertEquals(10, PixieBonding.get(f.player).get(2).xp);

        // a giant's credit is capped; a kill with the pixie left far behind gives none
        Zombie giant = f.zombie(3.0, 3.0);
        giant.getAttribute(Attributes.MAX_HEALTH).setBaseValue(300.0);
        giant.hurtServer(f.level, f.level.damageSources().playerAttack(f.player), 1000.0F);
        // A 300-health giant adds 50, for a total of 60.
        assertEquals(60, PixieBonding.get(f.player).get(2).xp);
        // The pixie is moved 40 blocks away, and the kill that follows adds nothing.
        PixieBonding.activePixie(f.player).snapTo(40.5, 65.0, 0.5, 0.0F, 0.0F);
        f.zombie(-3.0, 0.0).hurtServer(f.level, f.level.damageSources().playerAttack(f.player), 1000.0F);
        assertEquals(60, PixieBonding.get(f.player).get(2).xp);
    }
}
