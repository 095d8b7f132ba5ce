// Stand-in for Minecraft's ItemEnchantments (host API, plain; not the real game).
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.core.Holder;

/** The enchantments on a stack and their levels. */
public final class ItemEnchantments {
    private final Map<Holder<Enchantment>, Integer> levels;

    public ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Map.copyOf(levels);
    }

    /** The level of the enchantment, 0 when the stack does not have it. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }
}
