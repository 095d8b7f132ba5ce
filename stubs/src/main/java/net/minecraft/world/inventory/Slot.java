// Stand-in for Minecraft's Slot (host API, plain; not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu, backed by a container index. */
public class Slot {
    public final Container container;
    private final int slot;
    public final int x;
    public final int y;
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    /** Takes up to the amount off the slot's stack. */
    public ItemStack remove(int amount) {
        // Splits the stack itself, whereas the game's slot calls the container's removeItem.
        ItemStack taken = getItem().split(amount);
        if (getItem().isEmpty()) set(ItemStack.EMPTY);
        else setChanged();
        return taken;
    }

    public int getMaxStackSize() {
        // Fixed at 99 here; the game's slot asks its container for the limit.
        return 99;
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    public void onTake(Player player, ItemStack stack) {
        setChanged();
    }
}
