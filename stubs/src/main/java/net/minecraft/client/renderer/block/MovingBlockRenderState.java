// Stand-in for Minecraft's MovingBlockRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.block;

/** A block drawn away from its grid position (a falling or pushed block). */
public class MovingBlockRenderState {
}
