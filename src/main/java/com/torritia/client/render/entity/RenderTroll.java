/*
 * Draws trolls with ModelTroll, taking the skin from each troll's type and stacking a weapon layer
 * and an eye layer on the body.
 */
package com.torritia.client.render.entity;

import com.torritia.client.model.ModelTroll;
import com.torritia.client.render.entity.layer.LayerTrollEyes;
import com.torritia.client.render.entity.layer.LayerTrollWeapon;
import com.torritia.entity.EntityTroll;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.Identifier;

public class RenderTroll extends IafMobRenderer<EntityTroll, ModelTroll> {

	public RenderTroll(EntityRendererProvider.Context context) {
		super(context, new ModelTroll(), 0.9f);

		this.layers.add(new LayerTrollWeapon(this));
		this.layers.add(new LayerTrollEyes(this));
	}

	@Override
	public Identifier getTextureLocation(EntityTroll troll) {
		// Each troll type carries its own skin; RenderStoneStatue uses the same type's
		// TEXTURE_STONE for troll statues.
		return troll.getTrollType().TEXTURE;
	}
}
