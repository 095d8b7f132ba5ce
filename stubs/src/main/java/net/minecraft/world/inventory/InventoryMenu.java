// Stand-in for Minecraft's InventoryMenu (host API, plain; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own menu (container id 0), the open one whenever no other is: a slot for each of the
 * inventory's stacks, so that the server sends the client what the player carries (crafting is not stood in for).
 */
public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        for (int i = 0; i < inventory.getContainerSize(); i++) addSlot(new Slot(inventory, i, 0, 0));
    }

    /** Shift-clicks in the player's own inventory move nothing in the stand-in. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }
}
