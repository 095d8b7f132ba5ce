// Stand-in for Minecraft's ArrowRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

/** Draws an arrow in flight with its texture; drawing does nothing in the stand-in. */
public abstract class ArrowRenderer<T extends AbstractArrow, S extends ArrowRenderState> extends EntityRenderer<T, S> {
    protected ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void extractRenderState(T arrow, S state, float partialTick) {
        super.extractRenderState(arrow, state, partialTick);
        state.xRot = arrow.getXRot(partialTick);
        state.yRot = arrow.getYRot(partialTick);
    }

    protected abstract Identifier getTextureLocation(S state);
}
