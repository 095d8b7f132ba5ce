// Stand-in for Minecraft's Tool (host API, plain; not the real game).
package net.minecraft.world.item.component;

/** The tool data component; the stand-in keeps no mining rules. */
public final class Tool {
}
