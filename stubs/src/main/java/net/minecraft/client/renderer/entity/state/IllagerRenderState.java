// Stand-in for Minecraft's IllagerRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.entity.state;

public class IllagerRenderState extends LivingEntityRenderState {
    public boolean isRiding;
}
