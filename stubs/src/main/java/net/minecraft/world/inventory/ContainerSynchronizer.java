// Stand-in for Minecraft's ContainerSynchronizer (host API, plain; not the real game).
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.item.ItemStack;

/** Sends a server menu's slots to the player's client: all at once, then each one that changes (slot -1: the cursor). */
public interface ContainerSynchronizer {
    void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried);

    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
}
