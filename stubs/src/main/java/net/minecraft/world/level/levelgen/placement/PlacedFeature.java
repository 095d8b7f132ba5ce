// Stand-in for Minecraft's PlacedFeature (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.placement;

/** A feature with the rules of where it is placed. */
public class PlacedFeature {
}
