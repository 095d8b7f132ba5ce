// Stand-in for Minecraft's BlockStateModel (host API, plain; not the real game).
package net.minecraft.client.renderer.block.model;

/** The baked model of a block state. */
public interface BlockStateModel {
}
