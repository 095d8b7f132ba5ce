// Stand-in for Minecraft's SimpleWaterloggedBlock (host API, plain; not the real game).
package net.minecraft.world.level.block;

/** A block that can hold water in its state. */
public interface SimpleWaterloggedBlock {
}
