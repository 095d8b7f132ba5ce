// Stand-in for Minecraft's Inventory (host API, plain; not the real game).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0-8 the hotbar); iterating walks them in order. */
public class Inventory implements Container, Iterable<ItemStack> {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));

    public Inventory(Player player) {
        this.player = player;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }

    /** Merges into stacks of the same item, then fills empty slots; whatever fits leaves the stack. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack here = items.get(i);
            if (!here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                int move = Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount());
                if (move > 0) {
                    here.grow(move);
                    stack.shrink(move);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        return stack.isEmpty();
    }

    /** Adds the stack; what does not fit is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack.copy(), false);
            stack.setCount(0);
        }
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return items.iterator();
    }
}
