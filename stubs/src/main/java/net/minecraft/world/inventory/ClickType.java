// Stand-in for Minecraft's ClickType (host API, plain; not the real game).
package net.minecraft.world.inventory;

/** How a slot was clicked: picked up or put down, or moved at once with shift held. */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
