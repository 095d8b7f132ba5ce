// Stand-in for Minecraft's EquineRenderState (host API, plain; not the real game).
package net.minecraft.client.renderer.entity.state;

public class EquineRenderState extends LivingEntityRenderState {
}
