// Stand-in for Minecraft's AbstractEquineModel (host API, plain; not the real game).
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EquineRenderState;

public abstract class AbstractEquineModel<T extends EquineRenderState> extends EntityModel<T> {
}
