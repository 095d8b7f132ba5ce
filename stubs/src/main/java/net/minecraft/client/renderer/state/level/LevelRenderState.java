// Stand-in for Minecraft's LevelRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.state.level;

/** What one frame of the level is drawn from. */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public float worldPartialTicks;
}
