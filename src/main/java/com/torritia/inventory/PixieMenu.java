package com.torritia.inventory;

import com.torritia.item.ItemPixieOrb;
import com.torritia.pixie.PixieBonding;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The pixie bonding GUI.
 *
 * Slot 0..4 are the five colored pixie orbs, slot 5 is the single feed slot,
 * followed by the player inventory and hotbar.
 *
 * All mechanics are delegated to {@link PixieBonding}: feeding, equipping a spell
 * and calling or dismissing the pixie.
 */
public class PixieMenu extends AbstractContainerMenu {

    // --- Button ids ---
    /** Feed the item in the feed slot. */
    public static final int BUTTON_FEED = 0;
    /** Equip a spell for this color (+ ability index). */
    public static final int BUTTON_ABILITY = 100;
    /** Call/dismiss the pixie for the open color. */
    public static final int BUTTON_CALL = 200;

    // --- Slot grid offsets; each slot sits one pixel inside these ---
    public static final int ORB_X = 78;
    public static final int ORB_Y = 70;

    public static final int FEED_X = 172;
    public static final int FEED_Y = 110;

    public static final int INV_X = 34;
    public static final int INV_Y = 144;

    /**
     * FEED equals ORBS because the feed slot is added right after the five orb slots. INV_START is
     * 6 and INV_END is 42, covering 27 main slots and then 9 hotbar slots.
     */
    private static final int ORBS = 5;
    private static final int FEED = 5;
    private static final int INV_START = ORBS + 1;
    private static final int INV_END = INV_START + 36;

    /** The pixie color this GUI is for. */
    public final int color;
    private final Player player;
    /** The 1-item feed inventory bound to {@link #FEED}. */
    private final SimpleContainer feed = new SimpleContainer(1);

    /**
     * The boxed color is unboxed, so a null color throws. The orbs get a fresh five-slot
     * container.
     */
    public PixieMenu(int containerId, Inventory inv, Integer color) {
        this(containerId, inv, color, new SimpleContainer(ORBS));
    }

    public PixieMenu(int containerId, Inventory inv, int color, Container body) {
        super(IafContainerRegistry.PIXIE_MENU, containerId);
        this.color = color;
        this.player = inv.player;

        // Five colored orb slots; each only accepts the orb kind matching its index.
        for (int i = 0; i < ORBS; i++) {
            final int kind = i;
            // Orb slots are added first, so slot index i equals the orb kind ordinal that
            // quickMoveStack routes to.
            this.addSlot(new Slot(body, i, ORB_X + 1 + i * 20, ORB_Y + 1) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.getItem() instanceof ItemPixieOrb orb
                            && orb.kind.ordinal() == kind;
                }

                @Override
                public int getMaxStackSize() {
                    // Each orb slot holds one orb.
                    return 1;
                }
            });
        }

        // The feed slot.
        this.addSlot(new Slot(this.feed, 0, FEED_X + 1, FEED_Y + 1) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return PixieBonding.canFeed(stack);
            }
        });

        // Player main inventory + hotbar.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main rows use player inventory indices 9..35. For example, row 1, col 2 is index
                // 20.
                this.addSlot(new Slot(inv, col + row * 9 + 9,
                        INV_X + 1 + col * 18, INV_Y + 1 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // The hotbar uses inventory indices 0..8 and sits 58 pixels below the first row: three
            // 18-pixel rows plus a 4-pixel gap.
            this.addSlot(new Slot(inv, col, INV_X + 1 + col * 18, INV_Y + 1 + 58));
        }
    }

    /**
     * Button actions, handled on the server only.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // On the client the click is reported as handled without acting. Only the server runs the
        // bonding logic.
        if (!(player instanceof ServerPlayer sp)) {
            return true;
        }
        if (id == BUTTON_FEED) {
            PixieBonding.feed(sp, this.color, this.feed);
            return true;
        }
        // Ids 100 to 131 select spell index 0 to 31. For example, id 103 selects index 3.
        if (id >= BUTTON_ABILITY && id < BUTTON_ABILITY + 32) {
            PixieBonding.selectSpell(sp, this.color, id - BUTTON_ABILITY);
            return true;
        }
        if (id == BUTTON_CALL) {
            // This toggles: if the active pixie is this color it is sent to rest, otherwise this
            // color is summoned.
            if (PixieBonding.get(sp).active == this.color) {
                PixieBonding.rest(sp, false);
            } else {
                PixieBonding.summon(sp, this.color);
            }
            return true;
        }
        return false;
    }

    /**
     * Shift-click routing: orbs move to the matching orb slot, food to the feed slot,
     * everything else shuffles between the main inventory and the hotbar.
     */
    @Override
    public ItemStack quickMoveStack(Player playerIn, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stackInSlot = slot.getItem();
        ItemStack stackCopy = stackInSlot.copy();

        if (index < INV_START) {
            // From an orb / feed slot → the player inventory.
            if (!this.moveItemStackTo(stackInSlot, INV_START, INV_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // An orb goes to its slot only when that slot is empty. Otherwise it falls through to
            // the feed check and inventory shuffling.
            if (stackInSlot.getItem() instanceof ItemPixieOrb orb
                    && !this.slots.get(orb.kind.ordinal()).hasItem()) {
                // Route an orb to its matching free slot.
                if (!this.moveItemStackTo(stackInSlot, orb.kind.ordinal(),
                        orb.kind.ordinal() + 1, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (PixieBonding.canFeed(stackInSlot)) {
                if (!this.moveItemStackTo(stackInSlot, FEED, FEED + 1, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (index < INV_START + 27) {
                if (!this.moveItemStackTo(stackInSlot, INV_START + 27, INV_END, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!this.moveItemStackTo(stackInSlot, INV_START, INV_START + 27, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (stackInSlot.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // If nothing moved, returning EMPTY ends the shift-click.
        if (stackInSlot.getCount() == stackCopy.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(playerIn, stackInSlot);
        return stackCopy;
    }

    /** On the server the menu stays open only while this color is bonded to the player. */
    @Override
    public boolean stillValid(Player player) {
        if (!player.isAlive()) {
            return false;
        }
        // On the client the menu stays valid while the player is alive. The server closes it once
        // the bond is gone.
        if (player instanceof ServerPlayer sp) {
            return PixieBonding.get(sp).get(this.color).bonded;
        }
        return true;
    }

    @Override
    public void removed(Player playerIn) {
        super.removed(playerIn);
        // The feed container lives only as long as this menu, so its item is handed back to the
        // player on close.
        this.clearContainer(playerIn, this.feed);
    }
}
