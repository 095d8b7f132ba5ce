// Stand-in for Minecraft's Enchantment (host API, plain; not the real game).
package net.minecraft.world.item.enchantment;

/** A data-driven enchantment; the stand-in keeps only its identity (its key is in the registry). */
public class Enchantment {
}
