// Stand-in for Minecraft's GameRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer;

/** Draws each frame; the stand-in draws nothing. */
public class GameRenderer {
    /** Draws the held item in first person. */
    public void renderItemInHand(float partialTick) {
    }
}
