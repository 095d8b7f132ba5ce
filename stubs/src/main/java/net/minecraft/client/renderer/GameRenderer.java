// Stand-in for Minecraft's GameRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Draws each frame; the stand-in draws nothing, but keeps the camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** Draws the held item in first person. */
    public void renderItemInHand(float partialTick) {
    }
}
