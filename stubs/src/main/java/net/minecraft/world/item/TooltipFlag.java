// Stand-in for Minecraft's TooltipFlag (host API, plain; not the real game).
package net.minecraft.world.item;

public interface TooltipFlag {
}
