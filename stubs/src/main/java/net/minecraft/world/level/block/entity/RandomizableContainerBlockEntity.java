// Stand-in for Minecraft's RandomizableContainerBlockEntity (host API, plain; not the real game).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** A block entity holding slots of items and, until it is rolled, a loot table with its seed. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements RandomizableContainer {
    private final List<ItemStack> items;
    protected ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state);
        this.items = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
    }

    @Override
    public ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    @Override
    public void setLootTable(ResourceKey<LootTable> lootTable) {
        this.lootTable = lootTable;
    }

    @Override
    public long getLootTableSeed() {
        return lootTableSeed;
    }

    @Override
    public void setLootTableSeed(long seed) {
        this.lootTableSeed = seed;
    }

    /** The loot table not yet rolled, and its seed, are kept as the game's containers keep them. */
    @Override
    protected void loadAdditional(net.minecraft.world.level.storage.ValueInput input) {
        // Slots are neither loaded nor saved here, while the game's chest reads and writes its
        // items when no loot table is pending.
        String table = input.getStringOr("LootTable", "");
        lootTable = table.isEmpty() ? null : ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, net.minecraft.resources.Identifier.parse(table));
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
    }

    @Override
    protected void saveAdditional(net.minecraft.world.level.storage.ValueOutput output) {
        if (lootTable == null) return;
        output.putString("LootTable", lootTable.identifier().toString());
        if (lootTableSeed != 0L) output.putLong("LootTableSeed", lootTableSeed);
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        // The game's getItem first rolls any pending loot table into the slots; this stub leaves
        // the table pending.
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        setChanged();
    }
}
