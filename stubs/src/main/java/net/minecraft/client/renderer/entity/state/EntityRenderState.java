// Stand-in for Minecraft's EntityRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
}
