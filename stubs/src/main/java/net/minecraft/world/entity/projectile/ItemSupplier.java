// Stand-in for Minecraft's ItemSupplier (host API, plain; not the real game).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** A projectile drawn as an item. */
public interface ItemSupplier {
    ItemStack getItem();
}
