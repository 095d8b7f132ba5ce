// Stand-in for Minecraft's AbstractHorseRenderer (host API, plain; not the real game).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EquineRenderState;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

/**
 * Unlike Minecraft, copies no horse fields into the state.
 */
public abstract class AbstractHorseRenderer<T extends AbstractHorse, S extends EquineRenderState, M extends EntityModel<? super S>>
        extends MobRenderer<T, S, M> {
    protected AbstractHorseRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context, model, shadowRadius);
    }
}
