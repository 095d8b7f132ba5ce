// Stand-in for Minecraft's TooltipDisplay (host API, plain; not the real game).
package net.minecraft.world.item.component;

public final class TooltipDisplay {
}
