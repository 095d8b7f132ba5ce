// Stand-in for Minecraft's BakedQuad (host API, plain; not the real game).
package net.minecraft.client.renderer.block.model;

/** One textured face of a baked model. */
public class BakedQuad {
}
