/*
 * Draws a mob with the vanilla zombie body and the single skin given at construction. Held items
 * come from the humanoid mob renderer base. Subclasses supply only the texture, the shadow radius
 * and, where needed, a scale.
 */
package com.torritia.client.render.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Mob;

/** Base for mobs drawn as a humanoid (the zombie body) in one skin, with their held items. */
public abstract class IafHumanoidRenderer<T extends Mob> extends HumanoidMobRenderer<T, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {
    private final Identifier texture;

    protected IafHumanoidRenderer(EntityRendererProvider.Context context, Identifier texture, float shadowRadius) {
        // The zombie layer is baked fresh for each renderer, so every subclass shares zombie
        // proportions unless it scales them.
        super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.ZOMBIE)), shadowRadius);
        this.texture = texture;
    }

    @Override
    public HumanoidRenderState createRenderState() {
        return new HumanoidRenderState();
    }

    @Override
    public Identifier getTextureLocation(HumanoidRenderState state) {
        // The state is ignored; each entity of one subclass wears the same skin.
        return texture;
    }
}
