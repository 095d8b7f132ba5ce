// Stand-in for Minecraft's ItemLike (host API, plain; not the real game).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
