// Stand-in for Minecraft's EntityModel (host API, plain; not the real game).
package net.minecraft.client.model;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

public abstract class EntityModel<T extends EntityRenderState> {
}
