// Stand-in for Minecraft's LootTable (host API, plain; not the real game).
package net.minecraft.world.level.storage.loot;

import java.util.List;
import net.minecraft.world.item.ItemStack;

/** A data-driven loot table; the stand-in's tables give what they were built with. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<ItemStack> items;

    public LootTable(List<ItemStack> items) {
        this.items = items;
    }

    public List<ItemStack> items() {
        return items;
    }
}
