// Stand-in for Minecraft's Inventory (host API, plain; not the real game).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots (0-8 the hotbar, one of them selected: the main hand); iterating walks them in order. */
public class Inventory implements Container, Iterable<ItemStack> {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    private int selected;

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

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot >= SELECTION_SIZE) throw new IllegalArgumentException("Invalid selected slot");
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public void setSelectedItem(ItemStack stack) {
        items.set(selected, stack);
    }

    /** Merges into stacks of the same item (the selected slot first), then fills empty slots, each up to the stack size; whatever fits leaves the stack. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int n = -1; n < items.size() && !stack.isEmpty(); n++) {
            int i = n < 0 ? selected : n;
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
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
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

    /** Each stack's inventory tick: the main slots (the selected one as the main hand), then what the player wears and holds in the off hand. */
    public void tick() {
        if (!(player.level() instanceof net.minecraft.server.level.ServerLevel level)) return;
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, level, player, i == selected ? EquipmentSlot.MAINHAND : null);
        }
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND}) {
            ItemStack stack = player.getItemBySlot(slot);
            if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, level, player, slot);
        }
    }

    /** Throws every stack out at the player's feet (a death without keepInventory). */
    public void dropAll() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty()) player.drop(items.get(i), true);
            items.set(i, ItemStack.EMPTY);
        }
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return items.iterator();
    }
}
