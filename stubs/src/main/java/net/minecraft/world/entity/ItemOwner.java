// Stand-in for Minecraft's ItemOwner (host API, plain; not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Something that holds or shows an item: gives the level the item is drawn in. */
public interface ItemOwner {
    Level level();
}
