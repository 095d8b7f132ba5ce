// Stand-in for Minecraft's ArrowRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.entity.state;

public class ArrowRenderState extends EntityRenderState {
    public float xRot;
    public float yRot;
    public float shake;
}
