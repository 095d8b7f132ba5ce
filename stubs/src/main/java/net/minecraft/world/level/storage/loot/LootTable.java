// Stand-in for Minecraft's LootTable (host API, plain; not the real game).
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;

/** A data-driven loot table: pools, each rolled a number of times, each roll one weighted entry with its functions. */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private final List<Pool> pools;

    public LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    /** A count between min and max (equal for a constant), as the data's number providers give it. */
    public record Range(float min, float max) {
        public int roll(RandomSource random) {
            return Math.round(min + random.nextFloat() * (max - min));
        }
    }

    /** One entry: an item (none for an empty entry), its weight, its count and its functions. */
    public record Entry(Item item, int weight, Range count, List<LootItemFunction> functions) {
    }

    public record Pool(Range rolls, List<Entry> entries) {
    }

    /** The stacks one roll of the table gives, each entry's functions applied with the context. */
    public List<ItemStack> getRandomItems(LootContext context, RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int total = pool.entries().stream().mapToInt(Entry::weight).sum();
            for (int roll = pool.rolls().roll(random); roll > 0 && total > 0; roll--) {
                int pick = random.nextInt(total);
                for (Entry entry : pool.entries()) {
                    if ((pick -= entry.weight()) >= 0) continue;
                    if (entry.item() != null) {
                        ItemStack stack = new ItemStack(entry.item(), entry.count().roll(random));
                        for (LootItemFunction function : entry.functions()) stack = function.apply(stack, context);
                        if (!stack.isEmpty()) out.add(stack);
                    }
                    break;
                }
            }
        }
        return out;
    }
}
