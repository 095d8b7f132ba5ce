// Stand-in for Minecraft's LivingEntityRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float scale = 1.0F;
    public boolean isBaby;
    public boolean hasRedOverlay;
}
