// Stand-in for Minecraft's HumanoidRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
    public boolean isPassenger;
}
