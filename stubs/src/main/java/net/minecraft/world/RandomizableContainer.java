// Stand-in for Minecraft's RandomizableContainer (host API, plain; not the real game).
package net.minecraft.world;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/** A container that fills itself from a loot table the first time it is opened; null once it has. */
public interface RandomizableContainer extends Container {
    ResourceKey<LootTable> getLootTable();

    void setLootTable(ResourceKey<LootTable> lootTable);

    long getLootTableSeed();

    void setLootTableSeed(long seed);

    default void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        setLootTable(lootTable);
        setLootTableSeed(seed);
    }
}
