/*
 * Tests the PixieMenu that a MENU action opens for a bonded colour. The tests treat the orb slots
 * as indexed by OrbKind ordinal, slot 5 as the feed slot, the player inventory as starting at slot
 * 6, and the menu as having a call button. orb looks each orb up in the item registry by its
 * kind's name. open asserts that the player's container really became a PixieMenu, so every test
 * works on the live menu and checks results on the bond kept by PixieBonding.
 */
package com.torritia.pixie;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torritia.IafMod;
import com.torritia.inventory.PixieMenu;
import com.torritia.item.IafItemRegistry;
import com.torritia.message.MessagePixieBond;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The pixie menu of a bonded colour — orb slots, the feed slot and the call button. */
class PixieMenuTest extends BondFixture.Case {
    /** The menu's first player-inventory slot (main row 1) and its first hotbar slot. */
    private static final int INV = 6;
    /**
     * The 27 main-inventory slots follow INV, so HOTBAR is menu slot 33, which holds inventory
     * slot 0.
     */
    private static final int HOTBAR = INV + 27;

    static Item orb(OrbKind kind) {
        // The id is built from the lower-cased enum name, so OrbKind.FIRE finds pixie_orb_fire. A
        // kind with no registered item throws.
        return BuiltInRegistries.ITEM.getOptional(IafMod.id("pixie_orb_" + kind.name().toLowerCase())).orElseThrow();
    }

    private PixieMenu open(int color) {
        f.act(MessagePixieBond.MENU, color);
        // assertInstanceOf checks the open menu's type and returns it already cast.
        return assertInstanceOf(PixieMenu.class, f.player.containerMenu);
    }

    @Test
    void menuOpensOnlyForABondedColour() {
        var before = f.player.containerMenu;
        f.act(MessagePixieBond.MENU, 1);
        // Colour 1 is not bonded yet, so the request is ignored and the previous container stays
        // open.
        assertSame(before, f.player.containerMenu);

        f.bonded(1);
        assertEquals(1, open(1).color);
    }

    @Test
    void anOrbShiftClickedGoesToItsKindsSlotAndIntoTheBond() {
        f.bonded(0);
        PixieMenu menu = open(0);
        f.player.getInventory().setItem(0, new ItemStack(orb(OrbKind.FIRE)));

        // Shift-clicking inventory slot 0 sends the fire orb to the slot numbered by its kind's
        // ordinal.
        menu.quickMoveStack(f.player, HOTBAR);

        assertTrue(menu.getSlot(OrbKind.FIRE.ordinal()).hasItem());
        assertTrue(f.player.getInventory().getItem(0).isEmpty());
        PixieBonds.Bond bond = PixieBonding.get(f.player).get(0);
        assertTrue(bond.blocks(OrbKind.FIRE));
        // The bond keeps a stack object of its own, not the one in the slot.
        assertNotSame(menu.getSlot(OrbKind.FIRE.ordinal()).getItem(), bond.orbs[OrbKind.FIRE.ordinal()]);
        // saved as item ids, read back as the orb
        PixieBonds back = PixieBonds.fromTag(PixieBonding.get(f.player).toTag());
        assertTrue(back.get(0).orbs[OrbKind.FIRE.ordinal()].is(orb(OrbKind.FIRE)));
        // The water slot refuses a fire orb.
        assertFalse(menu.getSlot(OrbKind.WATER.ordinal()).mayPlace(new ItemStack(orb(OrbKind.FIRE))));
    }

    @Test
    void twoOrbsTakeTwoSlots() {
        f.player.getInventory().add(new ItemStack(orb(OrbKind.FIRE), 2));
        // Orbs do not stack, so adding two fills inventory slots 0 and 1 with one each.
        assertEquals(1, f.player.getInventory().getItem(0).getCount());
        assertEquals(1, f.player.getInventory().getItem(1).getCount());
    }

    @Test
    void theFeedSlotIsHandedBackOnClose() {
        f.bonded(2);
        PixieMenu menu = open(2);
        f.player.getInventory().setItem(9, new ItemStack(IafItemRegistry.PIXIE_DUST, 5));
        // INV maps to inventory slot 9, the first main-row slot, where the dust was put.
        menu.quickMoveStack(f.player, INV);
        assertEquals(5, menu.getSlot(5).getItem().getCount());

        menu.removed(f.player);

        // Closing the menu empties the feed slot, and the dust is summed over the whole inventory
        // because it may land in any slot.
        assertTrue(menu.getSlot(5).getItem().isEmpty());
        int dust = 0;
        for (ItemStack stack : f.player.getInventory()) if (stack.is(IafItemRegistry.PIXIE_DUST)) dust += stack.getCount();
        assertEquals(5, dust);
    }

    @Test
    void theCallButtonTogglesThatColoursPixie() {
        f.bonded(4);
        PixieMenu menu = open(4);

        menu.clickMenuButton(f.player, PixieMenu.BUTTON_CALL);
        // The first press puts the pixie away, leaving no active colour (-1) and no pixie in the
        // world.
        assertEquals(-1, PixieBonding.get(f.player).active);
        assertTrue(f.pixies().isEmpty());

        menu.clickMenuButton(f.player, PixieMenu.BUTTON_CALL);
        // A second press brings colour 4's pixie back as the active one.
        assertEquals(4, PixieBonding.get(f.player).active);
        assertEquals(1, f.pixies().size());
    }
}
