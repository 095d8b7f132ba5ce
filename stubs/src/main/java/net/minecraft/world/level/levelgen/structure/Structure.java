// Stand-in for Minecraft's Structure (host API, plain; not the real game).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
