// Stand-in for Minecraft's AbstractContainerMenu (host API, plain; not the real game).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The slots of an open menu and the stack on the cursor; clicks pick up, put down, swap and
 * (with shift) move stacks, shift-click moves are left to subclasses. On the server a synchronizer
 * sends the client each slot that changed since it was last sent.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    /** The stack held on the mouse cursor. */
    public ItemStack getCarried() {
        return carried;
    }

    /** Sends everything to the client now, and each change from then on. */
    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            remoteSlots.set(i, slots.get(i).getItem().copy());
            items.add(slots.get(i).getItem().copy());
        }
        remoteCarried = carried.copy();
        synchronizer.sendInitialData(this, items, carried.copy());
    }

    /** Sends the client the slots (and cursor) that changed since they were last sent. */
    public void broadcastChanges() {
        if (synchronizer == null) return;
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (!ItemStack.matches(stack, remoteSlots.get(i))) {
                remoteSlots.set(i, stack.copy());
                synchronizer.sendSlotChange(this, i, stack.copy());
            }
        }
        if (!ItemStack.matches(carried, remoteCarried)) {
            remoteCarried = carried.copy();
            synchronizer.sendSlotChange(this, -1, carried.copy());
        }
    }

    /** The client takes a slot (slot -1: the cursor) as the server sent it. */
    public void setItem(int slot, ItemStack stack) {
        if (slot == -1) carried = stack;
        else getSlot(slot).set(stack);
    }

    public void initializeContents(List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size(); i++) getSlot(i).set(items.get(i));
        this.carried = carried;
    }

    /**
     * A click on a slot (-999: outside the menu) with a mouse button. Pick-up: an empty cursor takes
     * the slot's stack (the right button half of it); a full one puts its stack down (the right button
     * one item), adds to a stack of the same item, or swaps with another; outside, it is thrown.
     * Quick move (shift) moves the slot's stack as the menu's {@link #quickMoveStack} says, while it can.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) return;
            Slot slot = slots.get(slotId);
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItemSameComponents(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            return;
        }
        if (slotId == -999) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0) return;
        Slot slot = slots.get(slotId);
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                slot.setByPlayer(carried.split(Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(carried))));
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.remove(button == 0 ? here.getCount() : (here.getCount() + 1) / 2);
                slot.onTake(player, carried);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(here, carried)) {
                    int move = Math.min(button == 0 ? carried.getCount() : 1, slot.getMaxStackSize(here) - here.getCount());
                    if (move > 0) {
                        here.grow(move);
                        carried.shrink(move);
                        slot.setChanged();
                    }
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack taken = here;
                    slot.setByPlayer(carried);
                    carried = taken;
                }
            }
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public boolean stillValid(Player player) {
        return true;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** The menu closes: the stack on the cursor goes back to the player (on the server). */
    public void removed(Player player) {
        if (player instanceof net.minecraft.server.level.ServerPlayer && !carried.isEmpty()) {
            if (player.isAlive() && !player.isRemoved()) player.getInventory().placeItemBackInInventory(carried, net.minecraft.util.Prediction.SERVER_ONLY);
            else player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    /** Moves the stack into the slot range: first onto equal stacks, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean backwards) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(backwards ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize(here) - here.getCount());
                    if (move > 0) {
                        here.grow(move);
                        stack.shrink(move);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                    slot.setByPlayer(stack.split(move));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Hands everything in the container back to the player (dropped if the player is gone); the server's copy does it, the client's only empties the container. */
    protected void clearContainer(Player player, net.minecraft.world.Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            container.setItem(i, ItemStack.EMPTY);
            if (stack.isEmpty() || player.level().isClientSide()) continue;
            if (player.isAlive() && !player.isRemoved()) {
                player.getInventory().placeItemBackInInventory(stack, net.minecraft.util.Prediction.SERVER_ONLY);
            } else {
                player.drop(stack, false);
            }
        }
    }
}
